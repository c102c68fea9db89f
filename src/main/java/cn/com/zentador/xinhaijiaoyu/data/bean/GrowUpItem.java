/*
 * Holds one growth-record entry read from a JSON object; load copies four keys into String fields
 * and the getters return them. It implements Serializable, and because every instance field is a
 * String, the whole entry serializes with no extra work.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One growth-record entry; missing string fields become "".
 */
public class GrowUpItem implements Serializable {

    private static final String TAG = "GrowUpItem";
    private String id;
    private String content;
    private String picture;
    private String datetime;

    /**
     * A null argument leaves the fields as they were; a missing key becomes "".
     */
    public void load(JSONObject obj) {
        if (obj != null) {
            try {
                id = obj.optString("id", "");
                content = obj.optString("content", "");
                picture = obj.optString("picture", "");
                datetime = obj.optString("datetime", "");
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getPicture() {
        return picture;
    }

    public String getDatetime() {
        return datetime;
    }
}
