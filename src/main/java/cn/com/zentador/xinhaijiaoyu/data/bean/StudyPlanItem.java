/*
 * Holds one subject's study progress, read from a JSON object into three strings.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import org.json.JSONObject;

/**
 * One study-progress row; sum and cur are numeric strings, missing fields become "".
 */
public class StudyPlanItem {

    private static final String TAG = "StudyPlanItem";
    private String subject;
    private String sum;
    private String cur;

    /**
     * sum and cur stay text. An absent key gives "", which Integer.parseInt rejects, so code that
     * turns them into numbers has to allow for that.
     */
    public void load(JSONObject obj) {
        if (obj != null) {
            try {
                subject = obj.optString("subject", "");
                sum = obj.optString("sum", "");
                cur = obj.optString("cur", "");
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    public String getSubject() {
        return subject;
    }

    public String getSum() {
        return sum;
    }

    public String getCur() {
        return cur;
    }
}
