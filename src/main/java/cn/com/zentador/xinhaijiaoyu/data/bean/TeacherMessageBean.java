/*
 * Parses a teacher-message list. load stores retCode, then creates a TeacherMessageItem for each
 * element of "data" through that class's load and collects them in teacherMessageItems. The public
 * item field ends as the last message parsed. Exceptions are logged under "TeacherMessageBean".
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * ClassName:TeacherMessageBean <br>
 */
public class TeacherMessageBean {
	/** 类名 */
	private final static String TAG="TeacherMessageBean";
	/** 消息列表 */
	public List<TeacherMessageItem> teacherMessageItems;
	/** item */
	public TeacherMessageItem item;
	/** code */
	private int mRetCode = -1;
	/**
	 *获取消息列表
	 * @return List<TeacherMessageItem>
	 */

	public List<TeacherMessageItem> getTeacherMessageBean() {
		// Returns the message list, despite the getter's name.
		return teacherMessageItems;
	}
	/**
	 * 设置消息列表
	 * @param teacherMessageItems
	 */

	public void setTeacherMessageBean(List<TeacherMessageItem> teacherMessageItems) {
		this.teacherMessageItems = teacherMessageItems;
	}
	/**
	 *获取code
	 * @return mRetCode
	 */

	public int getmRetCode() {
		return mRetCode;
	}

	/**
	 * 设置code
	 * @param mRetCode
	 */
	public void setmRetCode(int mRetCode) {
		this.mRetCode = mRetCode;
	}
	/**
	 *获取item
	 * @return item
	 */

	public TeacherMessageItem getItem() {
		return item;
	}
	/**
	 * 设置item
	 * @param item
	 */

	public void setItem(TeacherMessageItem item) {
		this.item = item;
	}


	public void load(JSONObject obj){
		try {
			if (obj != null) {
				mRetCode=obj.optInt("retCode",-1);
				JSONArray childArray=obj.optJSONArray("data");
				// A missing or empty "data" array leaves the list as before, null on a new bean.
				if(childArray!=null && childArray.length()>0){
					teacherMessageItems=new ArrayList<TeacherMessageItem>();
					for(int i=0;i<childArray.length();i++){
						// A non-object element throws. Parsing stops with earlier messages kept.
						JSONObject childObj=childArray.getJSONObject(i);
						// Replaced each pass, so after five messages it refers to the fifth.
						item=new TeacherMessageItem();
						item.load(childObj);
						teacherMessageItems.add(item);

					}
				}
			}

		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));	
		}

	}
}
