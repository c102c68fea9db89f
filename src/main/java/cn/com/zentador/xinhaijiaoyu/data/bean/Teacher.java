/*
 * Parses a teacher list. load stores retCode in recode, then builds a TeacherItem for each "data"
 * element through TeacherItem.load and adds it to teachers. Errors are logged under "Teacher" and
 * not thrown.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ClassName:Teacher <br>
 */
public class Teacher {

	/** 类名 */
	private final static String TAG="Teacher";
	
	public List<TeacherItem> teachers;
	
	/**
	 * Holds the response's retCode; it is 0 before load and -1 when the key is missing.
	 */
	private int recode;
	
	/**
	 * The last TeacherItem parsed. Nothing outside load reads it.
	 */
	private TeacherItem item;
	
	public Teacher(){
		
	}	
	

	public int getRecode() {
		return recode;
	}

	public void setRecode(int recode) {
		this.recode = recode;
	}
	public List<TeacherItem> getTeachers() {
		return teachers;
	}

	public void setTeachers(List<TeacherItem> teachers) {
		this.teachers = teachers;
	}

	/**
	 * 解析教师列表json
	 */
	public void load(JSONObject obj){
		try {
			if (obj != null) {
				recode=obj.optInt("retCode", -1);
				JSONArray childArray=obj.optJSONArray("data");
				// Only a non-empty array replaces teachers; otherwise the earlier list, or null,
				// stays.
				if(childArray!=null&&childArray.length()>0){
					teachers=new ArrayList<TeacherItem>();
					for(int i=0;i<childArray.length();i++){
						JSONObject childObj=childArray.getJSONObject(i);
						item=new TeacherItem();
						item.load(childObj);    
						teachers.add(item);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));	
		}
	}
}
