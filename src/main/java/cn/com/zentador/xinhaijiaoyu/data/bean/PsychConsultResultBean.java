/*
 * Parses a psychological-aid result list. load stores retCode and turns each element of "data"
 * into a PsychConsultResultItem through that class's load, collecting them in
 * psychConsultResultItems. The public item field ends up holding the last element parsed. Two
 * getter/setter pairs read and write the same list, and errors during parsing are logged, not
 * thrown.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * ClassName:PsychConsultResultBean <br>
 * 
 *         类名说明：心理援助结果的实体类
 */
public class PsychConsultResultBean {
	/** 类名 */
	private final static String TAG = "PsychConsultResultBean";
	/** 求助列表 */
	public List<PsychConsultResultItem> psychConsultResultItems;
	/** item */
	public PsychConsultResultItem item;
	/** code */
	private int mRetCode = -1;

	/**
	 * 获取求助列表
	 * 
	 * @Title: getpsychConsultResultItems
	 * @return
	 */
	public List<PsychConsultResultItem> getpsychConsultResultItems() {
		// Returns the same list as getPsychConsultResultBean.
		return psychConsultResultItems;
	}

	/**
	 * 设置求助列表
	 * 
	 * @Title: setpsychConsultResultItems
	 * @param psychConsultResultItems
	 */
	public void setpsychConsultResultItems(
			List<PsychConsultResultItem> psychConsultResultItems) {
		// Replaces the list shared with setPsychConsultResultBean.
		this.psychConsultResultItems = psychConsultResultItems;
	}

	/**
	 * 获取求助列表
	 * 
	 * @Title: getPsychConsultResultBean
	 * @return
	 */
	public List<PsychConsultResultItem> getPsychConsultResultBean() {
		// Same field as getpsychConsultResultItems, so either getter sees a list set through
		// either setter.
		return psychConsultResultItems;
	}

	/**
	 * 设置求助列表
	 * 
	 * @Title: setPsychConsultResultBean
	 * @param PsychConsultResultItem
	 */
	public void setPsychConsultResultBean(
			List<PsychConsultResultItem> PsychConsultResultItem) {
		// Writes the same field as setpsychConsultResultItems.
		this.psychConsultResultItems = PsychConsultResultItem;
	}

	/**
	 * 获取code
	 * 
	 * @Title: getmRetCode
	 * @return
	 */
	public int getmRetCode() {
		return mRetCode;
	}

	/**
	 * 设置code
	 * 
	 * @Title: setmRetCode
	 * @param mRetCode
	 */
	public void setmRetCode(int mRetCode) {
		this.mRetCode = mRetCode;
	}

	/**
	 * 获取item
	 * 
	 * @Title: getItem
	 * @return
	 */
	public PsychConsultResultItem getItem() {
		return item;
	}

	/**
	 * psychConsultResultItem
	 * 
	 * @Title: setItem
	 * @param item
	 */
	public void setItem(PsychConsultResultItem item) {
		this.item = item;
	}

	/**
	 * 
	 * 函数名说明：心理援助结果json
	 * 
	 */
	public void load(JSONObject obj) {
		// retCode is stored before the array is read, so a later failure still leaves the code
		// set.
		try {
			if (obj != null) {
				mRetCode = obj.optInt("retCode", -1);
				JSONArray childArray = obj.optJSONArray("data");
				// Only a present, non-empty "data" array replaces the list. When it is missing or
				// empty, the list keeps what it held before, which is null on a fresh bean.
				if (childArray != null && childArray.length() > 0) {
					psychConsultResultItems = new ArrayList<PsychConsultResultItem>();
					for (int i = 0; i < childArray.length(); i++) {
						// getJSONObject throws for a non-object element. The catch then ends
						// parsing, and items already added stay in the list.
						JSONObject childObj = childArray.getJSONObject(i);
						// Overwritten on each pass, so after three elements item refers to the
						// third one.
						item = new PsychConsultResultItem();
						item.load(childObj);
						psychConsultResultItems.add(item);

					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}
}
