/*
 * Holds a timetable parsed from a JSON reply: load reads the return code, then splits each entry
 * of the data array on commas and collects the pieces in arrs, keeping the array's order.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import cn.com.zentador.xinhaijiaoyu.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeTable {
	
	private static final String TAG = "TimeTable";
	
	private String all;
	/**
	 * Holds only the split of the last entry that load processed.
	 */
	private String[] arr;
	
	/**
	 * One String[] per data entry; each load call replaces it with a fresh list.
	 */
	List<String[]> arrs;
	
	
	
	
	public List<String[]> getArrs() {
		return arrs;
	}

	public void setArrs(List<String[]> arrs) {
		this.arrs = arrs;
	}

	public String getAll() {
		return all;
	}

	public void setAll(String all) {
		this.all = all;
	}

	public String[] getArr() {
		return arr;
	}

	public void setArr(String[] arr) {
		this.arr = arr;
	}

	//网络状态 
	private int mRetCode = -1;
	public int getmRetCode() {
		return mRetCode;
	}

	public void setmRetCode(int mRetCode) {
		this.mRetCode = mRetCode;
	}




	public void load(JSONObject obj){
		try {
			
		if(null == obj){
			return ;
		}else{	
			
		arrs = new ArrayList<String[]>();
						
			mRetCode =  obj.optInt("retCode", -1);
						
			String str = null;
			// optJSONArray returns null when data is absent or not an array; the loop then throws,
			// the catch logs it, and arrs stays empty while mRetCode is already set.
			JSONArray jsonArray = obj.optJSONArray("data");
			for(int j =0;j<jsonArray.length();j++){
				str = jsonArray.get(j).toString();
				LogUtil.d(TAG, "string"+str);
				// String.split keeps inner empty pieces but drops trailing ones: "a,b,,c" gives
				// {"a","b","","c"}, while "a,b,," gives {"a","b"}.
				arr = str.split(",");
				arrs.add(arr);
			}
			
		}
		} catch (Exception e){
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}
	
}
