/*
 * Holds one school-circle post read from JSON: load copies six string keys, then builds a Replay
 * for each element of the "reply" array through Replay.load. getReplays returns the list field
 * itself, not a copy.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One school-circle post with its "reply" array; missing string fields become "".
 */
public class SchoolCircleItem {

    private static final String TAG = "SchoolCircleItem";
    private String id;
    private String author;
    private String authorid;
    private String content;
    private String datetime;
    private String face;
    /** Stays null when the post has no "reply" array. */
    private List<Replay> replays;

    /**
     * A null argument leaves every field, the reply list included, as it was.
     */
    public void load(JSONObject obj) {
        if (obj != null) {
            try {
                id = obj.optString("id", "");
                author = obj.optString("author", "");
                authorid = obj.optString("authorid", "");
                content = obj.optString("content", "");
                datetime = obj.optString("datetime", "");
                face = obj.optString("face", "");

                JSONArray replayArray = obj.optJSONArray("reply");
                // The list is made only when the array exists, so reloading with a post that lacks
                // "reply" keeps the earlier replies. An empty array yields an empty list.
                if (replayArray != null) {
                    replays = new ArrayList<Replay>();
                    for (int i = 0; i < replayArray.length(); i++) {
                        Replay replay = new Replay();
                        // A non-object element makes getJSONObject throw; the catch logs it, and
                        // the list keeps only the replies before it.
                        replay.load(replayArray.getJSONObject(i));
                        replays.add(replay);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorid() {
        return authorid;
    }

    public String getContent() {
        return content;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getFace() {
        return face;
    }

    public List<Replay> getReplays() {
        return replays;
    }
}
