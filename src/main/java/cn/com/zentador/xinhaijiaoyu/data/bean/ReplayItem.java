package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import org.json.JSONObject;

/**
 * ClassName:ReplayItem<br>
 * @Description 评论item
 */
public class ReplayItem {
	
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
	
	public void load(JSONObject obj) {
		if (obj != null) {
			try {
				// Without a default, optInt gives 0 when "retCode" is missing, unlike the -1 used
				// by the list beans.
				recode = obj.optInt("retCode");
				id=obj.optString("id","");
				author=obj.optString("author","");
				authorid=obj.optString("authorid","");
				face=obj.optString("face","");
				// No getters exist, so these values are only reachable inside this class.
				datetime=obj.optString("datetime","");
			} catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));	
			}
		}
	}
}
