/*
 * Parses a list reply into WorkAskItem objects. load and load2 differ only in which parse method
 * they call on each item (load or load2). Both store the return code and, when data is a non-empty
 * array, build a fresh worksAsks list in array order. Afterwards item refers to the last entry
 * parsed, which is also the last element of the list.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkAsk {
    private static final String TAG = "Children";

    /**
     * Static, so a single reference is shared by all instances of the class.
     */
    public static WorkAsk children = null;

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

                // A missing or empty data array leaves worksAsks and item with their values from
                // any earlier load, or null on a new object.
                if (childArray != null && childArray.length() > 0) {
                    worksAsks = new ArrayList<WorkAskItem>();
                    for (int i = 0; i < childArray.length(); i++) {
                        // getJSONObject throws if an entry is not an object; the catch logs it,
                        // and worksAsks keeps the items parsed before that entry.
                        JSONObject childObj = childArray.getJSONObject(i);
                        // Each entry gets a new item and the field is reassigned on every pass, so
                        // after three entries item refers to the third.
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
    public void load2(JSONObject obj){
        try {
            if (null == obj) {
                return;
            } else {
                mRetCode = obj.optInt("retCode", -1);
                JSONArray childArray = obj.optJSONArray("data");

                if (childArray != null && childArray.length() > 0) {
                    worksAsks = new ArrayList<WorkAskItem>();
                    for (int i = 0; i < childArray.length(); i++) {
                        JSONObject childObj = childArray.getJSONObject(i);
                        item = new WorkAskItem();
                        item.load2(childObj);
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
