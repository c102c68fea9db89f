/*
 * Parses a study-plan list. load stores retCode, then builds a StudyPlanItem for each element of
 * "data" through that class's load, collecting them in studyPlanItems. After parsing, item holds
 * the last element. Exceptions are logged under "StudyPlan".
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * ClassName:StudyPlan <br>
 */
public class StudyPlan {
	private final static String TAG="StudyPlan";
	public List<StudyPlanItem> studyPlanItems;
	public StudyPlanItem item;
	public StudyPlan(){
		
	}

	
	private int mRetCode=-1;

	/**
	 * Returns the item list, despite the getter's name.
	 */
	public List<StudyPlanItem> getStudyPlan() {
		return studyPlanItems;
	}

	public void setStudyPlan(List<StudyPlanItem> studyPlanItems) {
		this.studyPlanItems = studyPlanItems;
	}

	public int getmRetCode() {
		return mRetCode;
	}

	public void setmRetCode(int mRetCode) {
		this.mRetCode = mRetCode;
	}

	public StudyPlanItem getItem() {
		return item;
	}

	public void setItem(StudyPlanItem item) {
		this.item = item;
	}


	public void load(JSONObject obj){
		try {
			if (obj != null) {
				mRetCode=obj.optInt("retCode",-1);
				JSONArray childArray=obj.optJSONArray("data");
				// An absent or empty "data" array leaves studyPlanItems unchanged, null for a new
				// instance.
				if(childArray!=null && childArray.length()>0){
					studyPlanItems=new ArrayList<StudyPlanItem>();
					for(int i=0;i<childArray.length();i++){
						// Throws on a non-object element; the loop ends and earlier items remain.
						JSONObject childObj=childArray.getJSONObject(i);
						item=new StudyPlanItem();
						item.load(childObj);
						studyPlanItems.add(item);
						
					}
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));	
		}
		
	}
}
