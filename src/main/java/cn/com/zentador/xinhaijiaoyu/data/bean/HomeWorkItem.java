/*
 * Holds one homework entry: load fills seven string fields from a JSON object, and setters let
 * every field but id be set directly. The getters return whatever the last load or setter stored.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import org.json.JSONObject;

/**
 * One homework entry, from the server or rebuilt from the local database by the setters;
 * missing string fields become "".
 */
public class HomeWorkItem {

    private static final String TAG = "HomeWorkItem";
    private String id;
    private String subject;
    private String content;
    private String datetime;
    private String realname;
    private String picture;
    private String voice;

    /**
     * A null argument changes nothing. Otherwise each key absent from the object is stored as "",
     * overwriting any value set earlier through a setter.
     */
    public void load(JSONObject obj) {
        if (obj != null) {
            try {
                id = obj.optString("id", "");
                subject = obj.optString("subject", "");
                content = obj.optString("content", "");
                datetime = obj.optString("datetime", "");
                realname = obj.optString("realname", "");
                // picture and voice are read as plain strings, so an entry with neither has "" in
                // both.
                picture = obj.optString("picture", "");
                voice = obj.optString("voice", "");
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * id has no setter, so an entry built only through setters returns null here.
     */
    public String getId() {
        return id;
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

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }
}
