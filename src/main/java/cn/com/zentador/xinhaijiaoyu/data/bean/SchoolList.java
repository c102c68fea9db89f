/*
 * Parses a school list. load stores retCode, then turns each element of the "data" array into a
 * SchoolItem through SchoolItem.load, collected in SchoolItems. The public item field ends as the
 * last one parsed. Errors are caught and logged under "SchoolList".
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ClassName:SchoolList <br>
 * @Description
 * 学校bean
 */
public class SchoolList {
	private final static String TAG="SchoolList";
    public SchoolItem item;
	public SchoolList(){
		
	}
	
	private int mRetCode=-1;
	
	/**
	 * 学校列表
	 */
	public List<SchoolItem> SchoolItems;

	public SchoolItem getItem() {
		return item;
	}

	public void setItem(SchoolItem item) {
		this.item = item;
	}

	public List<SchoolItem> getSchoolItems() {
		return SchoolItems;
	}

	public void setSchoolItems(List<SchoolItem> schoolItems) {
		SchoolItems = schoolItems;
	}

	public int getmRetCode() {
		return mRetCode;
	}

	public void setmRetCode(int mRetCode) {
		this.mRetCode = mRetCode;
	}

	
	public void load(JSONObject obj){
		try {
			if (obj != null) {
				mRetCode=obj.optInt("retCode",-1);
				JSONArray JsonArray=obj.optJSONArray("data");
				// Only a present, non-empty array replaces SchoolItems; otherwise the earlier
				// list, or null, remains.
				if(JsonArray!=null&&JsonArray.length()>0){
					SchoolItems=new ArrayList<SchoolItem>();
					for(int i=0;i<JsonArray.length();i++){
						// A non-object element throws. Parsing stops, and items already added are
						// kept.
						JSONObject JsonObj=JsonArray.getJSONObject(i);
						item=new SchoolItem();
						item.load(JsonObj);
						SchoolItems.add(item);
					}
					
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));	
		}
		
	}
}
