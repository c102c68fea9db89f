/*
 * Holds one teacher's contact entry read from a JSON object; load copies six keys and the getters
 * return them unchanged. TeacherItem extends it without adding anything, so both share this load.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import org.json.JSONObject;

/**
 * One teacher of the contact list; missing string fields become "".
 */
public class TeacherMessageItem {

    private static final String TAG = "TeacherMessageItem";
    private String id;
    private String realname;
    private String sex;
    private String face;
    private String subject;
    private String mobile;

    /**
     * A null argument changes nothing. optString keeps a mobile number sent as a JSON number as
     * its text, and stores an absent key as "".
     */
    public void load(JSONObject obj) {
        if (obj != null) {
            try {
                id = obj.optString("id", "");
                realname = obj.optString("realname", "");
                sex = obj.optString("sex", "");
                face = obj.optString("face", "");
                subject = obj.optString("subject", "");
                mobile = obj.optString("mobile", "");
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getRealname() {
        return realname;
    }

    public String getSex() {
        return sex;
    }

    public String getFace() {
        return face;
    }

    public String getSubject() {
        return subject;
    }

    public String getMobile() {
        return mobile;
    }
}
