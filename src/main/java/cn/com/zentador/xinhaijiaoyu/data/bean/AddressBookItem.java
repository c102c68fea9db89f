/*
 * Holds one address-book entry parsed from a JSON object. load fills each string field from the
 * key of the same name and recode from retCode; the other methods are plain getters and setters.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import org.json.JSONObject;

public class AddressBookItem {


    private static final String TAG = "AddressBookItem";
    private int recode;
    private String id;
    private String nick;
    private String face;
    private String sex;
    private String name;
    private String mobile;
    private String pushid;
    private String openmobile;


    public void load(JSONObject obj) {

        // A null object leaves every field untouched, so the strings stay null and recode stays 0.
        if (obj != null) {

            try {

                // optInt without a fallback gives 0 when retCode is missing or not numeric, unlike
                // the -1 fallback the list beans use.
                recode = obj.optInt("retCode");
                // Each missing key becomes "" instead of null, so after load the string getters
                // return empty text rather than null for absent values.
                id = obj.optString("id", "");
                nick = obj.optString("nick", "");
                face = obj.optString("face", "");
                sex = obj.optString("sex", "");
                name = obj.optString("name", "");
                mobile = obj.optString("mobile", "");
                pushid = obj.optString("pushid", "");
                openmobile = obj.optString("openmobile", "");

            } catch (Exception e) {

                Log.e(TAG, Log.getStackTraceString(e));
            }

        }
    }

    public String getOpenmobile() {
        return openmobile;
    }

    public void setOpenmobile(String openmobile) {
        this.openmobile = openmobile;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getPushid() {
        return pushid;
    }

    public void setPushid(String pushid) {
        this.pushid = pushid;
    }

    public int getRecode() {
        return recode;
    }

    public void setRecode(int recode) {
        this.recode = recode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


}
