/*
 * Holds one school, with its id and name, read from a JSON object and returned as read by the
 * getters.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import org.json.JSONObject;

/**
 * One school of the registration suggestions; missing string fields become "".
 */
public class SchoolItem {

    private static final String TAG = "SchoolItem";
    private String id;
    private String name;

    /**
     * A null argument leaves both fields null on a fresh object; an absent key gives "".
     */
    public void load(JSONObject obj) {
        if (obj != null) {
            try {
                id = obj.optString("id", "");
                name = obj.optString("name", "");
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
