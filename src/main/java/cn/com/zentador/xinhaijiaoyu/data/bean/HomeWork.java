/*
 * Parses a homework response into HomeWorkItem objects, the response code and a user id, and
 * carries a child id taken from ApiHttpPostConfig when the object is created.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import cn.com.zentador.xinhaijiaoyu.data.port.ApiHttpPostConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeWork
{

	private static final String TAG = "User";

	private int mRetCode = -1;

	private String userid = null;

	/**
	 * Read once at construction, so a later change in ApiHttpPostConfig shows here only through
	 * setChildid.
	 */
	private String Childid = ApiHttpPostConfig.getChildId();

	public String getUserid()
	{
		return userid;
	}

	public void setUserid(String userid)
	{
		this.userid = userid;
	}

	public String getChildid()
	{
		return Childid;
	}

	public void setChildid(String childid)
	{
		Childid = childid;
	}

	public List<HomeWorkItem> getHomeworks()
	{
		return homeworks;
	}

	public void setHomeworks(List<HomeWorkItem> homeWorkItems)
	{
		this.homeworks = homeWorkItems;
	}


	public int getmRetCode() {
		return mRetCode;
	}

	public void setmRetCode(int mRetCode) {
		this.mRetCode = mRetCode;
	}

	private List<HomeWorkItem> homeworks;


	public void load(JSONObject j)
	{
		try
		{
			if (j != null)
			{
				mRetCode=j.optInt("retCode", -1);

			JSONArray data=	j.optJSONArray("data");

			// Unlike the other list beans, the list is replaced on every load with a non-null
			// object, even when no items follow.
			homeworks = new ArrayList<HomeWorkItem>();

				// With no "data" array, data is null and data.length() throws; the catch logs it,
				// leaving homeworks empty and userid unchanged.
				for (int i =0;i<data.length();i++){
					HomeWorkItem  item=new HomeWorkItem();
				// optJSONObject returns null for a non-object element, and that null is passed on
				// to item.load.
				JSONObject	itemObj=data.optJSONObject(i);
					item.load(itemObj);
					homeworks.add(item);
				}


				// Read only after the loop completes; a missing key gives "".
				userid = j.optString("userid", "");
				
				
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

}
