package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the classmates' parents list: a "data" array of friend candidates.
 */
public class Friend {

    private static final String TAG = "Friend";
    /** Null until a "data" array is read; an empty array gives an empty list. */
    private List<FriendItem> friends;

    /** One candidate friend; AddressBookItem already reads id, nick, face and sex. */
    public static class FriendItem extends AddressBookItem {
    }

    public List<FriendItem> getFriends() {
        return friends;
    }

    //解析JSON
    public void load(JSONObject obj) {

        // A null obj or a missing "data" array leaves friends as it was, null on the first call.
        try {

            if (obj != null) {

                JSONArray friendArray = obj.optJSONArray("data");

                if (friendArray != null) {
                    // Each load replaces the previous list. A non-object entry throws, and friends
                    // keeps only the entries before it.
                    friends = new ArrayList<FriendItem>();
                    for (int i = 0; i < friendArray.length(); i++) {
                        FriendItem item = new FriendItem();
                        item.load(friendArray.getJSONObject(i));
                        friends.add(item);
                    }
                }
            }

        } catch (Exception e) {

            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}
