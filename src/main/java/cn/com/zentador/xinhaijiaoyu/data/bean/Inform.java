/*
 * Holds one parsed notice-list response. load reads retCode and the "data" array from a
 * JSONObject, and turns each array element into an inner InformItem whose own load copies five
 * string fields. Callers create an Inform, pass the response to load, then read getmRetCode and
 * getItems. Parse errors are caught and logged under the tag "Inform" instead of being thrown, so
 * the getters can return partly filled state.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *         类名说明：通知里面所有的数据的实体类
 */
public class Inform {
	/** 类名 */
	private final static String TAG = "Inform";
	/** code */
	private int mRetCode = -1;
	/** 通知列表 */
	private List<InformItem> items;

	public List<InformItem> getItems() {
		return items;
	}

	public void setItems(List<InformItem> items) {
		this.items = items;
	}

	public int getmRetCode() {
		return mRetCode;
	}

	public void setmRetCode(int mRetCode) {
		this.mRetCode = mRetCode;
	}

	/**
	 * 
	 * 函数名说明：解析通知列表json
	 */
	public void load(JSONObject obj) {
		// A null obj changes nothing. Otherwise retCode is stored first, so it survives even if
		// the array step fails.
		try {
			if (obj != null) {
				// Stays -1 when retCode is absent or not convertible to an int.
				mRetCode = obj.optInt("retCode", -1);
				JSONArray dataArray = obj.optJSONArray("data");
				// Every non-null call replaces the list before the loop. If "data" is absent,
				// dataArray is null and the length call throws; the catch logs it and items stays
				// this empty list.
				items = new ArrayList<InformItem>();
				for (int i = 0; i < dataArray.length(); i++) {
					// InformItem is an inner class, so each item is bound to this Inform.
					// optJSONObject gives null for a non-object element; item.load then sets
					// nothing, but the item is still added.
					InformItem item = new InformItem();
					JSONObject itemObj = dataArray.optJSONObject(i);
					item.load(itemObj);
					this.items.add(item);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/** 通知 */
	public class InformItem {

		/** 信息id */
		private String id;
		/** 标题 */
		private String title;
		/** 内容 */
		private String content;
		/** 发布者 */
		private String realname;
		/** 时间 */
		private String datetime;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getRealname() {
			return realname;
		}

		public void setRealname(String realname) {
			this.realname = realname;
		}

		public String getDatetime() {
			return datetime;
		}

		public void setDatetime(String datetime) {
			this.datetime = datetime;
		}

		/**
		 * load数据
		 * 
		 * @Title: load
		 * @param obj
		 */
		public void load(JSONObject obj) {
			// A null obj leaves all five fields null. Otherwise each missing key becomes "", so
			// {"id":"7"} gives id "7" and the other four fields "".
			if (obj != null) {
				try {
					id = obj.optString("id", "");
					title = obj.optString("title", "");
					content = obj.optString("content", "");
					realname = obj.optString("realname", "");
					datetime = obj.optString("datetime", "");

				} catch (Exception e) {
					// TAG here is the outer class's "Inform".
					Log.e(TAG, Log.getStackTraceString(e));
				}
			}
		}

	}
}
