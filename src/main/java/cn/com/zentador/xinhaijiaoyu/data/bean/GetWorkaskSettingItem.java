/*
 * Holds the work-ask setting read from JSON: the grade and subject strings, returned by the
 * getters as read.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import org.json.JSONObject;

/**
 * Work-ask rob setting; grade and subject are comma lists such as "2,5,9", "" when unset.
 */
public class GetWorkaskSettingItem {

    private static final String TAG = "GetWorkaskSettingItem";
    private String grade;
    private String subject;

    /**
     * An absent key gives "", and a null argument leaves both fields null on a fresh object.
     */
    public void load(JSONObject obj) {
        if (obj != null) {
            try {
                grade = obj.optString("grade", "");
                subject = obj.optString("subject", "");
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    public String getGrade() {
        return grade;
    }

    public String getSubject() {
        return subject;
    }
}
