/*
 * Holds one test of the test list, read from a JSON object into id, title and name strings.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import org.json.JSONObject;

/**
 * One psychological test of the test list; missing string fields become "".
 */
public class TestListItem {

    private static final String TAG = "TestListItem";
    private String id;
    private String title;
    private String name;

    /**
     * A null argument leaves all three fields as before, which is null on a fresh object; absent
     * keys give "".
     */
    public void load(JSONObject obj) {
        if (obj != null) {
            try {
                id = obj.optString("id", "");
                title = obj.optString("title", "");
                name = obj.optString("name", "");
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }
}
