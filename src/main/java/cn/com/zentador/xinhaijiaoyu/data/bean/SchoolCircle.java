/*
 * Parses a school-circle post list. load stores retCode, then builds a SchoolCircleItem for each
 * element of "data" through that class's load, adds it to schoolCircleItems and logs a running
 * count through LogUtil.d. Parse errors are logged with android.util.Log and not thrown.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import cn.com.zentador.xinhaijiaoyu.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ClassName:SchoolCircle <br>
 * @Description  教师朋友圈
 */
public class SchoolCircle {
	
	/** 类名 */
	private final static String TAG = "SchoolCircle";
	
	public SchoolCircle(){
		
	}
	/** 教师朋友圈列表 */
	public  List<SchoolCircleItem> schoolCircleItems;
	
	/**
	 * After load, the last item parsed.
	 */
	public SchoolCircleItem item;
	
	/**
	 * Grows by one per item across every load call on this instance and is never reset. There is
	 * no getter for it.
	 */
	private int sum = 0;
	
	private int mRetCode = -1;
	
	public List<SchoolCircleItem> getSchoolCircleItems() {
		return schoolCircleItems;
	}

	public void setSchoolCircleItems(List<SchoolCircleItem> schoolCircleItems) {
		this.schoolCircleItems = schoolCircleItems;
	}

	public int getmRetCode() {
		return mRetCode;
	}


	public void setmRetCode(int mRetCode) {
		this.mRetCode = mRetCode;
	}


	/**
	 * 
	 *
	 * @param obj
	 *            json数据
	 */
	public void load(JSONObject obj) {
		try {
			if (obj != null) {
				mRetCode = obj.optInt("retCode", -1);
				JSONArray schoolCircleArray = obj.optJSONArray("data");	
				// A missing or empty array leaves schoolCircleItems unchanged, null on a new
				// instance.
				if(schoolCircleArray!=null&&schoolCircleArray.length()>0){
					schoolCircleItems=new ArrayList<SchoolCircleItem>();
					for(int i=0;i<schoolCircleArray.length();i++){
						JSONObject childObj = schoolCircleArray.getJSONObject(i);
						item=new SchoolCircleItem();
						item.load(childObj);
						schoolCircleItems.add(item);
						// Counts on from earlier loads: two loads of three items each log sum up
						// to 6.
						sum++;
						LogUtil.d(TAG, "sum =  "+ sum);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));			
		}
	}
	
}
