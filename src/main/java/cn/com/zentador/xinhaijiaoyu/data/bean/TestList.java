/*
 * Parses a test list. load stores retCode, then builds a TestListItem for each element of "data"
 * through that class's load and keeps them in testListItems. item ends as the last element parsed.
 * Errors are caught and logged under "TestList".
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * ClassName:TestList <br>
 */
public class TestList {
	/** 类名 */
	private final static String TAG="TestList";	
	public TestListItem item;
	public List<TestListItem> testListItems;
	public TestList(){
		
	}
	private int mRetCode=-1;
	
	
	public int getmRetCode() {
		return mRetCode;
	}

	public void setmRetCode(int mRetCode) {
		this.mRetCode = mRetCode;
	}

	public TestListItem getItem() {
		return item;
	}

	public void setItem(TestListItem item) {
		this.item = item;
	}

	/**
	 * Returns the item list, despite the plural getter name.
	 */
	public List<TestListItem> getTestLists() {
		return testListItems;
	}

	public void setTestLists(List<TestListItem> testListItems) {
		this.testListItems = testListItems;
	}
	
	public void load(JSONObject obj){
		try {
			if (obj != null) {
				mRetCode=obj.optInt("retCode",-1);
				JSONArray childArray=obj.optJSONArray("data");
				// Only a present, non-empty array replaces testListItems; otherwise the prior
				// value, possibly null, remains.
				if(childArray!=null && childArray.length()>0){
					testListItems=new ArrayList<TestListItem>();					
					for(int i=0;i<childArray.length();i++){
						// A non-object element throws here, ending the loop with earlier items
						// kept.
						JSONObject childObj=childArray.getJSONObject(i);
						item=new TestListItem();
						item.load(childObj);
						testListItems.add(item);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));	
		}
		
	}
}
