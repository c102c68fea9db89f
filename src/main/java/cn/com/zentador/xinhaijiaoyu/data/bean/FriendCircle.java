/*
 * Parses a circle response into a list of FriendCircleItem objects plus the response code, reading
 * retCode and the "data" array and delegating each element to FriendCircleItem.load. A private
 * counter tallies the parsed entries for logging.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import cn.com.zentador.xinhaijiaoyu.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendCircle {

    private static final String TAG = "FriendCircle";
    /**
     * Nothing resets this, so it counts across every load on the same instance: two loads of 5
     * entries each log sum = 10 at the end.
     */
    private int sum = 0;
    private int mRetCode = -1;
    public List<FriendCircleItem> friendCircleItems;
    public FriendCircleItem item;

    public List<FriendCircleItem> getFriendCircleItems() {
        return friendCircleItems;
    }

    public void setFriendCircleItems(List<FriendCircleItem> friendCircleItems) {
        this.friendCircleItems = friendCircleItems;
    }

    public int getmRetCode() {
        return mRetCode;
    }

    public void setmRetCode(int mRetCode) {
        this.mRetCode = mRetCode;
    }

    public void load(JSONObject obj) {
        try {
            if (obj != null) {
                mRetCode = obj.optInt("retCode", -1);
                /** 每条圈子数据 */
                JSONArray friendCircleArray = obj.optJSONArray("data");
                /** 判断当前圈子数据不能为空 大小不能为0 */
                if (friendCircleArray != null && friendCircleArray.length() > 0) {
                    // Built only when the array has entries; otherwise friendCircleItems keeps its
                    // previous value, possibly null.
                    friendCircleItems = new ArrayList<FriendCircleItem>();
                    //遍历 该圈子数据
                    for (int i = 0; i < friendCircleArray.length(); i++) {
                        JSONObject childObj = friendCircleArray.getJSONObject(i);
                        // Reassigned each pass, so item ends as the last parsed entry.
                        item = new FriendCircleItem();
                        item.load(childObj);
                        friendCircleItems.add(item);
                        sum++;
                        LogUtil.d(TAG, "sum =  " + sum);
                    }
                }
            }
        } catch (Exception e) {
            // A non-object element throws from getJSONObject; the entries added before it remain
            // in the list.
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }



}
