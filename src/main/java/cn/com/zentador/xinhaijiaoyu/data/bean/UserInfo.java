/*
 * Holds a user profile parsed from a JSON reply. load fills every profile field from the key with
 * the same name, except mRetCode, which comes from retCode. The three int fields fall back to -1
 * and the string fields to empty strings when a key is absent. Role flags, counts and the class
 * list are kept as raw strings without conversion, and setters let callers overwrite values after
 * load.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import org.json.JSONObject;

public class UserInfo {
	
	private static final String TAG = "UserInfo";
	
	//网络状态 
	private int mRetCode = -1;

	private String classlist;
	/**
	 * The role flags are kept exactly as the reply sends them and load does not interpret them, so
	 * a missing key gives "" rather than a false value.
	 */
	private String isschooladmin;
	private String isteacher;
	private String isparent;
	private String isstudent;
	private String type;
	private String typename;
	/**
	 * 0 before any load, and -1 after a load whose reply lacks openmobile, so a never-loaded
	 * object and a reply without the key can be told apart.
	 */
	private int openmobile;
	private String teachercount;
	private String sign;
	private String friendcount;
	private String favoritecount;
	private String pushid;
	
	
	
	public String getPushid() {
		return pushid;
	}

	public void setPushid(String pushid) {
		this.pushid = pushid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	private String mobile;
	
	
	

	public String getClasslist() {
		return classlist;
	}

	public void setClasslist(String classlist) {
		this.classlist = classlist;
	}

	public String getIsschooladmin() {
		return isschooladmin;
	}

	public void setIsschooladmin(String isschooladmin) {
		this.isschooladmin = isschooladmin;
	}

	public String getIsteacher() {
		return isteacher;
	}

	public void setIsteacher(String isteacher) {
		this.isteacher = isteacher;
	}

	public String getIsparent() {
		return isparent;
	}

	public void setIsparent(String isparent) {
		this.isparent = isparent;
	}

	public String getIsstudent() {
		return isstudent;
	}

	public void setIsstudent(String isstudent) {
		this.isstudent = isstudent;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public int getOpenmobile() {
		return openmobile;
	}

	public void setOpenmobile(int openmobile) {
		this.openmobile = openmobile;
	}

	public String getTeachercount() {
		return teachercount;
	}

	public void setTeachercount(String teachercount) {
		this.teachercount = teachercount;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getFriendcount() {
		return friendcount;
	}

	public void setFriendcount(String friendcount) {
		this.friendcount = friendcount;
	}

	public String getFavoritecount() {
		return favoritecount;
	}

	public void setFavoritecount(String favoritecount) {
		this.favoritecount = favoritecount;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getmRetCode() {
		return mRetCode;
	}

	public void setmRetCode(int mRetCode) {
		this.mRetCode = mRetCode;
	}

	public String getFace() {
		return face;
	}

	public String getNick() {
		return nick;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getSex() {
		return sex;
	}

	private String face;
	private String nick;
	private String id;
	private String name;
	private String picture;
	/**
	 * Behaves like openmobile: 0 before load, and -1 after a load whose reply lacks workaskrush or
	 * holds a non-numeric value.
	 */
	private int workaskrush;

	
	
	
	
	
	

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String sex;
	private String birthday;
	

	/**
	 * Returns early on null. Otherwise it overwrites every field from obj, so calling it twice
	 * replaces the first reply instead of merging the two.
	 */
	public void load(JSONObject obj){
		if(null == obj){
			return ;
		}else{
			// Each key is read on its own with an opt call, so a missing or mistyped key affects
			// only its own field.
			try {
			mRetCode =  obj.optInt("retCode", -1);			
			face = obj.optString("face", "");
			
			isschooladmin= obj.optString("isschooladmin", "");
			isteacher = obj.optString("isteacher", "");
			isparent = obj.optString("isparent", "");
			isstudent = obj.optString("isstudent", "");
			type = obj.optString("type", "");
			typename = obj.optString("typename", "");
			pushid =  obj.optString("pushid", "");
			nick = obj.optString("nick", "");
			name = obj.optString("name", "");
			picture = obj.optString("picture", "");
			teachercount =obj.optString("teachercount", "");
			birthday = obj.optString("birthday", "");
			id = obj.optString("id", "");
			mobile = obj.optString("mobile", "");
			sex = obj.optString("sex", "");
			friendcount = obj.optString("friendcount", "");
			favoritecount = obj.optString("favoritecount", "");
			// optInt takes numbers or numeric strings: "1" gives 1, a double 1.7 is truncated to
			// 1, and a non-numeric value such as "yes" gives the -1 fallback.
			openmobile =  obj.optInt("openmobile", -1);
			sign = obj.optString("sign", "");
			classlist = obj.optString("classlist", "");
			
			workaskrush = obj.optInt("workaskrush", -1);
			
		} catch (Exception e){
			Log.e(TAG, Log.getStackTraceString(e));
		}
		}
	}
	
	

	

	
	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public int getWorkaskrush() {
		return workaskrush;
	}

	public void setWorkaskrush(int workaskrush) {
		this.workaskrush = workaskrush;
	}

}
