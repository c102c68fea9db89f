/*
 * Parses a test-score list. load stores retCode, then creates a TestScoreItem for each element of
 * "data" and lets TestScoreItem.load copy subject, grade and datetime into it. The items are
 * collected in testScoreItems, and item ends as the last one. Parse failures are logged under
 * "TestScoreBean" and not thrown.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * ClassName:TestScoreBean <br>
 */
public class TestScoreBean {
	/** 类名 */
	private final static String TAG="TestScoreBean";
	/** 成绩列表 */
	public List<TestScoreItem> testScoreItems;
	/** item */
	public TestScoreItem item;
	/** code */
	private int mRetCode = -1;

	/**
	 *获取成绩列表
	 * @return List<TestScoreItem>
	 */

	public List<TestScoreItem> getTestScoreBean() {
		// Returns the score list, despite the getter's name.
		return testScoreItems;
	}
	/**
	 * 设置成绩列表
	 * @param testScoreItems
	 */

	public void setTestScoreBean(List<TestScoreItem> testScoreItems) {
		this.testScoreItems = testScoreItems;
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

	public TestScoreItem getItem() {
		return item;
	}
	/**
	 * 设置item
	 * @param item
	 */

	public void setItem(TestScoreItem item) {
		this.item = item;
	}


	public void load(JSONObject obj){
		try {
			if (obj != null) {
				mRetCode=obj.optInt("retCode",-1);
				JSONArray childArray=obj.optJSONArray("data");
				// An absent or empty "data" array leaves testScoreItems as it was, null on a new
				// bean.
				if(childArray!=null && childArray.length()>0){
					testScoreItems=new ArrayList<TestScoreItem>();
					for(int i=0;i<childArray.length();i++){
						// Throws for a non-object element; earlier scores stay in the list.
						JSONObject childObj=childArray.getJSONObject(i);
						item=new TestScoreItem();
						item.load(childObj);
						testScoreItems.add(item);

					}
				}
			}

		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));	
		}

	}
}
