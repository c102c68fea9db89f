/*
 * Holds one reply read from a JSON object; ExpertCaseItem and SchoolCircleItem build their reply
 * lists from it by calling load on each array element.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import org.json.JSONObject;

/**
 * ClassName:Replay<br>
 * @Description 评论item
 */
public class Replay {
	
	/** 类名 */
	private final static String TAG="Replay";
	
	private int recode;
	/** 评论id */
	private String id;
	/** 作者 */
	private String author;
	/** 作者id */
	private String authorid;
	/** 头像 */
	private String face;
	
	private String datetime;
	/** 评论内容 */
	private String say;
	
	public void load(JSONObject obj) {
		if (obj != null) {
			try {
				// optInt returns 0 when retCode is missing or not numeric.
				recode = obj.optInt("retCode");
				id=obj.optString("id","");
				author=obj.optString("author","");
				authorid=obj.optString("authorid","");
				face=obj.optString("face","");
				datetime=obj.optString("datetime","");
				// The reply text comes from the key "say", not "content".
				say=obj.optString("say","");
			} catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));	
			}
		}
	}

	public String getAuthor() {
		return author;
	}

	public String getFace() {
		return face;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getSay() {
		return say;
	}
}
