/*
 * Holds one expert article and its replies read from JSON. load copies six string keys, then
 * builds a new Replay for each element of the "reply" array, and each Replay fills itself through
 * Replay.load. The list is replaced on each non-null load, so replies never pile up across
 * reloads.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An expert article: a list entry, or the article-detail reply with its content and its "reply"
 * array. Missing string fields become "".
 */
public class ExpertCaseItem {

    private static final String TAG = "ExpertCaseItem";
    private String id;
    private String title;
    private String digest;
    private String content;
    private String face;
    private String datetime;
    /** Never null; empty when the reply carries no "reply" array. */
    private List<Replay> replayItems = new ArrayList<Replay>();

    /**
     * A null argument skips everything and keeps the last loaded values and list.
     */
    public void load(JSONObject obj) {
        if (obj != null) {
            try {
                id = obj.optString("id", "");
                title = obj.optString("title", "");
                digest = obj.optString("digest", "");
                content = obj.optString("content", "");
                face = obj.optString("face", "");
                datetime = obj.optString("datetime", "");

                replayItems = new ArrayList<Replay>();
                JSONArray replayArray = obj.optJSONArray("reply");
                if (replayArray != null) {
                    for (int i = 0; i < replayArray.length(); i++) {
                        Replay replay = new Replay();
                        // getJSONObject throws if an element is not an object. The catch below
                        // logs it, and the list keeps only the replies added before that element;
                        // for example, a bad third element leaves two.
                        replay.load(replayArray.getJSONObject(i));
                        replayItems.add(replay);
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

    public String getTitle() {
        return title;
    }

    public String getDigest() {
        return digest;
    }

    public String getContent() {
        return content;
    }

    public String getFace() {
        return face;
    }

    public String getDatetime() {
        return datetime;
    }

    public List<Replay> getReplayItems() {
        return replayItems;
    }
}
