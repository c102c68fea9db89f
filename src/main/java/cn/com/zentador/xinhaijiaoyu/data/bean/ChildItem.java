/*
 * Holds one child's profile read from a JSON object: load copies eight keys into string fields,
 * and the getters return them unchanged. Until load runs with a non-null object, every getter
 * returns null.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import org.json.JSONObject;

/**
 * A child bound to the parent account (login "child" / "children" entries, or the user-info
 * reply); missing string fields become "".
 */
public class ChildItem {

    private static final String TAG = "ChildItem";
    private String id;
    private String childid;
    private String name;
    private String sex;
    private String birthday;
    private String grade;
    private String type;
    private String typename;

    /**
     * Reads every key with optString, so a number in the reply comes back as its text, such as 3
     * becoming "3". A null argument is ignored and leaves earlier values in place.
     */
    public void load(JSONObject obj) {
        if (obj != null) {
            try {
                id = obj.optString("id", "");
                childid = obj.optString("childid", "");
                name = obj.optString("name", "");
                sex = obj.optString("sex", "");
                birthday = obj.optString("birthday", "");
                grade = obj.optString("grade", "");
                // type and typename are stored as two separate strings, and nothing here checks
                // that they agree.
                type = obj.optString("type", "");
                typename = obj.optString("typename", "");
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getChildid() {
        return childid;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGrade() {
        return grade;
    }

    public String getType() {
        return type;
    }

    public String getTypename() {
        return typename;
    }
}
