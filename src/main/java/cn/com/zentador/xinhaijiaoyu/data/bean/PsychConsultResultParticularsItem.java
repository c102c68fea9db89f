/*
 * Holds one expert reply of a consultation detail, read from a JSON object into three strings that
 * the getters return unchanged.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import org.json.JSONObject;

/**
 * One expert reply of a consultation detail; missing string fields become "".
 */
public class PsychConsultResultParticularsItem {

    private static final String TAG = "PsychConsultResultParticularsItem";
    private String name;
    private String content;
    private String datetime;

    /**
     * A null argument skips the reads, so a fresh object keeps null in name, content and datetime;
     * an absent key becomes "".
     */
    public void load(JSONObject obj) {
        if (obj != null) {
            try {
                name = obj.optString("name", "");
                content = obj.optString("content", "");
                datetime = obj.optString("datetime", "");
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getDatetime() {
        return datetime;
    }
}
