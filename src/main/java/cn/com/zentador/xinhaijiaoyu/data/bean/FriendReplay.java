/*
 * Holds one reply under a friend-circle post, read from a JSON object; only author and content
 * have getters.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import org.json.JSONObject;

public class FriendReplay {
    private static final String TAG = "FriendReplay";

    private int recode;
    private String id;
    private String author;
    private String authorid;
    private String datetime;
    private String face;
    private String content;

    /**
     * A null argument returns without touching any field, so the getters stay null on a fresh
     * object.
     */
    public void load(JSONObject obj) {

        if (obj != null) {

            try {

                // optInt gives 0 when retCode is absent or not a number; for example, "abc" gives
                // 0.
                recode = obj.optInt("retCode");
                id = obj.optString("id", "");
                author = obj.optString("author", "");
                authorid = obj.optString("authorid", "");
                face = obj.optString("face", "");
                datetime = obj.optString("datetime", "");
                content = obj.optString("content", "");

            } catch (Exception e) {

                Log.e(TAG, Log.getStackTraceString(e));
            }

        }
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

}
