/*
 * Parses consultation-history records. load stores retCode, then builds a PsychHistoryItem for
 * each element of "data" through PsychHistoryItem.load and keeps them in PsychHistoryList.
 * Failures are logged under "PsychHistory" and not thrown.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ClassName:PsychHistory <br>
 * @Description   心理咨询历史记录的实体类
 */
public class PsychHistory {
	/** 类名 */
	private final static String TAG="PsychHistory";	
	/**
	 * Has no initializer, so it reads 0 until load runs, and -1 after a load that finds no
	 * retCode.
	 */
	private int mRetCode;
	/**
	 * After load, the last record parsed.
	 */
	private PsychHistoryItem item;
	private List<PsychHistoryItem> PsychHistoryList;
	
	
	public int getmRetCode() {
		return mRetCode;
	}

	public void setmRetCode(int mRetCode) {
		this.mRetCode = mRetCode;
	}
	
	public PsychHistoryItem getItem() {
		return item;
	}

	public void setItem(PsychHistoryItem item) {
		this.item = item;
	}
	
	public List<PsychHistoryItem> getPsychHistoryList() {
		return PsychHistoryList;
	}

	public void setPsychHistoryList(List<PsychHistoryItem> psychHistoryList) {
		this.PsychHistoryList = psychHistoryList;
	}
    
	/**
	 * Static access to the log tag "PsychHistory".
	 */
	public static String getTag() {
		return TAG;
	}


	public PsychHistory(){
		
	}
	/**
	 * 解析心理咨询历史记录的json数据
	 */
	public void load(JSONObject obj){
		try {
			if (obj != null) {
				mRetCode = obj.optInt("retCode", -1);
				JSONArray childArray = obj.optJSONArray("data");			
				// A missing or empty "data" array keeps the previous list, which is null for a new
				// instance.
				if(childArray!=null&&childArray.length()>0){
					PsychHistoryList=new ArrayList<PsychHistoryItem>();
					for(int i=0;i<childArray.length();i++){
						// A non-object element throws; records added before it stay in the list.
						JSONObject childObj = childArray.getJSONObject(i);
						item=new PsychHistoryItem();
						item.load(childObj);
						PsychHistoryList.add(item);

					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));			
		}		
	}
}
