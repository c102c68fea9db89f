/*
 * Holds one test-score entry. load copies subject, grade and datetime as strings, defaulting to
 * "", and reads retCode from the same object into recode.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import org.json.JSONObject;

/**
 *
 * ClassName:TestScoreItem <br>
 */
public class TestScoreItem {
	/** 类名 */
	private final static String TAG="TestScoreItem";
	/**
	 * Holds the element's own retCode, not the enclosing response's code.
	 */
	private int  recode;

	private String subject;
	private String grade;
	private String datetime;
	    
	public void load(JSONObject obj){
		if (obj != null) {
			try {
				// optInt without a fallback gives 0 when retCode is missing, so {"subject":"math"}
				// yields recode 0, subject "math", and grade and datetime "".
				recode = obj.optInt("retCode");
				subject=obj.optString("subject","");
				grade=obj.optString("grade","");
				datetime=obj.optString("datetime","");
			} catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));				
			}
		}				
	}

	public int getRecode() {
		return recode;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	/**
	 * Static access to the log tag "TestScoreItem".
	 */
	public static String getTag() {
		return TAG;
	}

	public void setRecode(int recode) {
		this.recode = recode;
	}	
	
}
