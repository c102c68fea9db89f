/*
 * Parses a growth-record response into a list of GrowUpItem objects plus the response code,
 * reading retCode and the "data" array and delegating each element to GrowUpItem.load.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrowUp {

    private static final String TAG = "GrowUp";
    private int mRetCode = -1;
    public List<GrowUpItem> GrowUpItems;
    public GrowUpItem item;


    public GrowUpItem getItem() {
        return item;
    }

    public void setItem(GrowUpItem item) {
        this.item = item;
    }

    public List<GrowUpItem> getGrowUpItems() {
        return GrowUpItems;
    }

    public void setGrowUpItems(List<GrowUpItem> GrowUpItems) {
        this.GrowUpItems = GrowUpItems;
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
                /** 每条成长数据 */
                JSONArray JsonArray = obj.optJSONArray("data");
                /** 判断当前数据不能为空 大小不能为0 */
                if (JsonArray != null && JsonArray.length() > 0) {
                    // Created only for a non-empty array; otherwise GrowUpItems keeps its old
                    // value, which may be null.
                    GrowUpItems = new ArrayList<GrowUpItem>();
                    //遍历 该数据
                    for (int i = 0; i < JsonArray.length(); i++) {
                        JSONObject JsonObj = JsonArray.getJSONObject(i);
                        // item is overwritten each iteration and ends as the last parsed entry.
                        item = new GrowUpItem();
                        item.load(JsonObj);
                        GrowUpItems.add(item);
                    }
                }
            }
        } catch (Exception e) {
            // A non-object element makes getJSONObject throw; the error is logged and the entries
            // already added stay.
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

}
