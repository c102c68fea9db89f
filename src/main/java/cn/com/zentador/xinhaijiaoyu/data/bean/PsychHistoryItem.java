/*
 * Holds one consultation-history record. load copies four string fields from a JSONObject and
 * turns missing keys into empty strings. PsychHistory.load creates one per element of its "data"
 * array.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import org.json.JSONObject;

/**
 * ClassName:PsychHistoryItem <br>
 * @Description 心理咨询历史记录item
 */
public class PsychHistoryItem {
	
	/** 类名 */
	private final static String TAG="PsychHistoryItem";
	
	/** 求助id */
	private String id;
	/**求助内容*/
	private String lbname;
	/** 时间戳 */
	private String datetime;
	/**求助状态*/
	private String permitview;	
	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLbname() {
		return lbname;
	}

	public void setLbname(String lbname) {
		this.lbname = lbname;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	
	public String getPermitview() {
		return permitview;
	}

	public void setPermitview(String permitview) {
		this.permitview = permitview;
	}

	/**
	 * 解析单条历史记录json
	 */
	public void load(JSONObject obj) {
		// A null obj leaves all four fields null. Otherwise, for example, {"id":"3","lbname":"x"}
		// gives id "3", lbname "x", and datetime and permitview "".
		if (obj != null) {
			try {
				id=obj.optString("id","");
				lbname=obj.optString("lbname","");
				datetime=obj.optString("datetime","");
				permitview=obj.optString("permitview","");
				
			} catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));	
			}
		}
	}
}
