/*
 * Holds one consultation article read from a JSON object; load fills eight string fields and the
 * getters hand them back as read. Before a load with a non-null object, each getter returns null.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import org.json.JSONObject;

/**
 * One article of the consultation centre list; missing string fields become "".
 */
public class ConsultItem {

    private static final String TAG = "ConsultItem";
    private String id;
    private String title;
    private String strAbstract;
    private String author;
    private String face;
    private String hit;
    private String type;
    private String datetime;

    /**
     * Copies each key with optString, so a numeric hit count such as 120 is kept as the text
     * "120". A null argument changes nothing.
     */
    public void load(JSONObject obj) {
        if (obj != null) {
            try {
                id = obj.optString("id", "");
                title = obj.optString("title", "");
                // The JSON key is "abstract", stored as strAbstract because abstract is a Java
                // keyword.
                strAbstract = obj.optString("abstract", "");
                author = obj.optString("author", "");
                face = obj.optString("face", "");
                hit = obj.optString("hit", "");
                type = obj.optString("type", "");
                datetime = obj.optString("datetime", "");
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

    public String getStrAbstract() {
        return strAbstract;
    }

    public String getAuthor() {
        return author;
    }

    public String getFace() {
        return face;
    }

    public String getHit() {
        return hit;
    }

    public String getType() {
        return type;
    }

    public String getDatetime() {
        return datetime;
    }
}
