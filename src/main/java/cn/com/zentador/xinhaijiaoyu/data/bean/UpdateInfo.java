/*
 * Carries the fields of an update reply: load copies retCode and seven string fields from a JSON
 * object, falling back to -1 for the code and to empty strings for absent keys. A null object
 * leaves every field as it was, because load returns before touching any of them.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import org.json.JSONObject;

public class UpdateInfo {
    private static final String TAG = "UpdateInfo";
    /**
     * Stays -1 until load reads a reply. Load also stores -1 when retCode is absent or not
     * numeric.
     */
    private int retCode = -1;
    private String bulletin;
    private String homework;
    private String score;
    private String studyprogress;
    private String timetable;
    private String expertcase;
    private String circle;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getBulletin() {
        return bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

    public String getHomework() {
        return homework;
    }

    public void setHomework(String homework) {
        this.homework = homework;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStudyprogress() {
        return studyprogress;
    }

    public void setStudyprogress(String studyprogress) {
        this.studyprogress = studyprogress;
    }

    public String getTimetable() {
        return timetable;
    }

    public void setTimetable(String timetable) {
        this.timetable = timetable;
    }

    public String getExpertcase() {
        return expertcase;
    }

    public void setExpertcase(String expertcase) {
        this.expertcase = expertcase;
    }

    public String getCircle() {
        return circle;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    /**
     * optInt and optString do not throw for missing keys, so every non-null call sets each field
     * and replaces values from an earlier reply. optString converts a present non-string value to
     * text, so a number 3 becomes "3".
     */
    public void load(JSONObject obj){
        try {
            if (null == obj){
                return;
            } else{
                // optInt also accepts a numeric string, so "0" is stored as 0.
                retCode = obj.optInt("retCode", -1);
                bulletin = obj.optString("bulletin", "");
                homework = obj.optString("homework", "");
                score = obj.optString("score", "");
                studyprogress = obj.optString("studyprogress", "");
                timetable = obj.optString("timetable", "");
                expertcase = obj.optString("expertcase", "");
                circle = obj.optString("circle", "");
            }
        } catch (Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}
