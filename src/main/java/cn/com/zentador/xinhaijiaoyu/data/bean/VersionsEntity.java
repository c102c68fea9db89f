/*
 * Read-only view of a version reply: load fills the return code and four version strings from
 * JSON. Only getters are exposed, so load is the only way these fields change.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import org.json.JSONObject;

public class VersionsEntity {
	
	private static final String TAG = "VersionsEntity";
	
	//网络状态 
	private int mRetCode = -1;
	/**
	 * Returns -1 until load reads a retCode.
	 */
	public int getRetCode() {
		return mRetCode;
	}



	//版本ID
	private String mVerid = null;
	//版本号数字
	private String mVernum = null;
	//版本号名称
	private String mVername = null;
	//版本更新信息
	private String mVerinfo = null;
	//存放路径
	private String mVerpath = null;
	
	
	public String getVerid() {
		return mVerid;
	}
	
	public String getVernum() {
		return mVernum;
	}
	public String getVername() {
		return mVername;
	}
	public String getVerinfo() {
		return mVerinfo;
	}
	public String getVerpath() {
		return mVerpath;
	}
	
	
	


	public void load(JSONObject obj){
		if(null == obj){
			return ;
		}else{
			try {
			mRetCode =  obj.optInt("retCode", -1);			
			mVerid = obj.optString("verid", "");
			mVernum = obj.optString("vernum", "");
			mVername = obj.optString("vername", "");
			mVerinfo = obj.optString("verinfo", "");
			// The path is taken from the url key, not from a verpath key.
			mVerpath = obj.optString("url","");
			
		} catch (Exception e){
			Log.e(TAG, Log.getStackTraceString(e));
		}
		}
	}
	
}
