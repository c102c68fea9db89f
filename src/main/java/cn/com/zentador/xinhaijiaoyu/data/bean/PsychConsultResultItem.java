/*
 * Holds one consultation request of the result list, read from a JSON object; the getters return
 * the five strings as read.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import org.json.JSONObject;

/**
 * One consultation request of the result list; missing string fields become "".
 */
public class PsychConsultResultItem {

    private static final String TAG = "PsychConsultResultItem";
    private String id;
    private String type;
    private String replynum;
    private String status;
    private String datetime;

    /**
     * Each key goes through optString, so a numeric replynum such as 2 is stored as "2". A null
     * argument leaves the fields untouched.
     */
    public void load(JSONObject obj) {
        if (obj != null) {
            try {
                id = obj.optString("id", "");
                type = obj.optString("type", "");
                replynum = obj.optString("replynum", "");
                // status is kept as text, and its values are not checked here.
                status = obj.optString("status", "");
                datetime = obj.optString("datetime", "");
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getReplynum() {
        return replynum;
    }

    public String getStatus() {
        return status;
    }

    public String getDatetime() {
        return datetime;
    }
}
