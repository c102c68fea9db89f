/*
 * Parses an assignment response into a list of AssignmentItem objects plus the response code. load
 * reads retCode and the "data" array and lets each AssignmentItem parse its own object; the two
 * getter/setter pairs for the list share one field.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssignmentBean {

    private static final String TAG = "AssignmentBean";
    /**
     * -1 until load runs, and the fallback load uses when retCode is absent.
     */
    private int mRetCode = -1;
    public List<AssignmentItem> assignmentItems;
    public AssignmentItem item;

    public List<AssignmentItem> getassignmentItems() {
        return assignmentItems;
    }

    public void setassignmentItems(List<AssignmentItem> assignmentItems) {
        this.assignmentItems = assignmentItems;
    }


    public List<AssignmentItem> getAssignmentBean() {
        return assignmentItems;
    }

    public void setAssignmentBean(List<AssignmentItem> AssignmentItem) {
        this.assignmentItems = AssignmentItem;
    }

    public int getmRetCode() {
        return mRetCode;
    }

    public void setmRetCode(int mRetCode) {
        this.mRetCode = mRetCode;
    }


    public AssignmentItem getItem() {
        return item;
    }
    public void setItem(AssignmentItem item) {
        this.item = item;
    }

    //解析JSON
    public void load(JSONObject obj) {

        try {

            if (obj != null) {

                mRetCode = obj.optInt("retCode", -1);

                JSONArray childArray = obj.optJSONArray("data");

                // With no array, or an empty one, assignmentItems keeps its previous value, which
                // may be null.
                if (childArray != null && childArray.length() > 0) {
                    assignmentItems = new ArrayList<AssignmentItem>();
                    for (int i = 0; i < childArray.length(); i++) {
                        JSONObject childObj = childArray.getJSONObject(i);
                        // Replaced each iteration, so item ends up as the last element of the
                        // list.
                        item = new AssignmentItem();
                        item.load(childObj);
                        assignmentItems.add(item);
                    }
                }
            }

        } catch (Exception e) {

            // A non-object element makes getJSONObject throw; the error is logged and the entries
            // parsed before it stay in the list.
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}
