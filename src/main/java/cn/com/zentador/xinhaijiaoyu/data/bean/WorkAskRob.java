/*
 * Parses a list reply into WorkAskItem objects with the same steps as WorkAsk.load. It stores the
 * return code and, for a non-empty data array, builds a new worksAsks list in order, leaving item
 * on the last entry parsed. There is no load2 counterpart.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkAskRob {
    private static final String TAG = "Children";

    public static WorkAskRob children = null;

    private int mRetCode = -1;

    public int getmRetCode() {
        return mRetCode;
    }

    public void setmRetCode(int mRetCode) {
        this.mRetCode = mRetCode;
    }


    public WorkAskItem item;
    public WorkAskItem getItem() {
        return item;
    }

    public void setItem(WorkAskItem item) {
        this.item = item;
    }

    public List<WorkAskItem> getWorksAsks() {
        return worksAsks;
    }

    public void setWorksAsks(List<WorkAskItem> worksAsks) {
        this.worksAsks = worksAsks;
    }

    public List<WorkAskItem> worksAsks;



    public void load(JSONObject obj){
        try {
            if (null == obj) {
                return;
            } else {
                mRetCode = obj.optInt("retCode", -1);
                JSONArray childArray = obj.optJSONArray("data");

                // If data is missing or empty, worksAsks and item keep their earlier values, or
                // stay null on a new object.
                if (childArray != null && childArray.length() > 0) {
                    worksAsks = new ArrayList<WorkAskItem>();
                    for (int i = 0; i < childArray.length(); i++) {
                        // A non-object entry throws; the catch logs it and the items added so far
                        // remain in worksAsks.
                        JSONObject childObj = childArray.getJSONObject(i);
                        item = new WorkAskItem();
                        item.load(childObj);
                        worksAsks.add(item);
                    }
                    return;
                }
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}
