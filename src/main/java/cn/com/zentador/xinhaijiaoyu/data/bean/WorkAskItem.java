/*
 * Holds one work-ask question and its reply fields, filled from JSON by load (summary), load2 or
 * loadDetails, or directly through setters. Each load overwrites only the keys it reads, so an
 * object loaded as a summary and then by loadDetails keeps fee from the first call. A null
 * argument to any load returns at once and keeps every field as it was.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import org.json.JSONObject;

public class WorkAskItem {
    private static final String TAG = "WorkAskItem";

    /**
     * id starts null and stays null until a load or setId runs.
     */
    private String id = null;
    /**
     * The reply code is kept as text; for example, a retCode of 0 is stored as "0", so comparisons
     * must be made against strings.
     */
    private String mRetCode = null;

    public String getmRetCode() {
        return mRetCode;
    }

    public void setmRetCode(String mRetCode) {
        this.mRetCode = mRetCode;
    }

    private String  nick;
    private String  datetime;
    private String  subject;
    private String  content;
    private String  picture;
    /**
     * status has no setter; only load, load2 and loadDetails assign it.
     */
    private String  status;

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    /**
     * howlong is stored exactly as sent, and nothing here converts it to a number.
     */
    private String  howlong;
    private String  fee;
    private String  endtime;

    public String getRe_endtime() {
        return re_endtime;
    }

    public void setRe_endtime(String re_endtime) {
        this.re_endtime = re_endtime;
    }

    private String  re_nick;
    /**
     * re_endtim is a separate field from re_endtime. No load assigns it, so getRe_endtim returns
     * null unless setRe_endtim was called, even after loadDetails.
     */
    private String  re_endtim;
    private String  re_picture;
    private String  re_content;
    /**
     * loadDetails fills this from "re_endtime"; read it through getRe_endtime, not getRe_endtim.
     */
    private String  re_endtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getRe_nick() {
        return re_nick;
    }

    public void setRe_nick(String re_nick) {
        this.re_nick = re_nick;
    }

    public String getRe_endtim() {
        return re_endtim;
    }

    public void setRe_endtim(String re_endtim) {
        this.re_endtim = re_endtim;
    }

    public String getRe_picture() {
        return re_picture;
    }

    public void setRe_picture(String re_picture) {
        this.re_picture = re_picture;
    }

    public String getStatus() {
        return status;
    }

    public String getRe_content() {
        return re_content;
    }

    public void setRe_content(String re_content) {
        this.re_content = re_content;
    }




    /**
     * Summary load. It sets the id, time, subject, content, fee, duration, picture and status
     * fields, and leaves nick and every re_ field untouched.
     */
    public void load(JSONObject obj){
        // Returning here, rather than clearing fields, means a null reply keeps the data from the
        // previous load.
        if (null == obj){
            return;
        } else {
            try {
                // A missing retCode gives "" instead of -1, and so does each other missing key.
                mRetCode = obj.optString("retCode", "");
                id = obj.optString("id", "");
                datetime = obj.optString("datetime", "");
                subject = obj.optString("subject", "");
                content = obj.optString("content", "");
                fee = obj.optString("fee", "");
                // endtime is read as text; loadDetails reads the same key, so both paths give the
                // same value for one reply.
                endtime = obj.optString("endtime", "");
                howlong = obj.optString("howlong", "");
                // The list rows show status and pass picture on.
                picture = obj.optString("picture", "");
                status = obj.optString("status", "");
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }
    /**
     * List load for the open asks (WorkAsk.load2); their entries have the same keys as load reads.
     */
    public void load2(JSONObject obj){
        // Delegating keeps load2 in step with load: any key added there is read here too.
        load(obj);
    }
    /**
     * Detail load. It also fills nick, picture, status and the re_ fields, again falling back to
     * "" when a key is absent. fee and re_endtim are not read here.
     */
    public void loadDetails(JSONObject obj){
        if (null == obj){
            return;
        } else {
            try {
                // The retCode read here overwrites one stored by an earlier summary load on the
                // same object.
                mRetCode = obj.optString("retCode", "");
                id = obj.optString("id", "");
                // nick is read only by this method, so after load alone on a fresh object, getNick
                // returns null.
                nick = obj.optString("nick", "");
                datetime = obj.optString("datetime", "");
                endtime = obj.optString("endtime", "");
                subject = obj.optString("subject", "");
                content = obj.optString("content", "");
                picture = obj.optString("picture", "");
                howlong = obj.optString("howlong", "");
                endtime = obj.optString("endtime", "");

                re_nick = obj.optString("re_nick", "");
                re_endtime = obj.optString("re_endtime", "");
                re_picture = obj.optString("re_picture", "");
                re_content = obj.optString("re_content", "");
                status = obj.optString("status", "");

            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }


    public String getHowlong() {
        return howlong;
    }

    public void setHowlong(String howlong) {
        this.howlong = howlong;
    }
}
