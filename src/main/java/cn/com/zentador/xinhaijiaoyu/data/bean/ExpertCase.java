/*
 * Parses an expert-case response into a list of ExpertCaseItem objects plus the response code,
 * reading retCode and the "data" array and delegating each element to ExpertCaseItem.load.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpertCase {


    private static final String TAG = "ExpertCase";
    private int mRetCode = -1;
    public List<ExpertCaseItem> experCases;
    public ExpertCaseItem item;

    public List<ExpertCaseItem> getExperCases() {
        return experCases;
    }

    public void setExperCases(List<ExpertCaseItem> experCases) {
        this.experCases = experCases;
    }

    public int getmRetCode() {
        return mRetCode;
    }

    public void setmRetCode(int mRetCode) {
        this.mRetCode = mRetCode;
    }


    public ExpertCaseItem getItem() {
        return item;
    }
    public void setItem(ExpertCaseItem item) {
        this.item = item;
    }

    //解析JSON
    public void load(JSONObject obj) {

        try {

            if (obj != null) {

                mRetCode = obj.optInt("retCode", -1);

                JSONArray childArray = obj.optJSONArray("data");

                // With no array or an empty one, experCases keeps its earlier value, possibly
                // null.
                if (childArray != null && childArray.length() > 0) {
                    experCases = new ArrayList<ExpertCaseItem>();
                    for (int i = 0; i < childArray.length(); i++) {
                        JSONObject childObj = childArray.getJSONObject(i);
                        // Each pass replaces item, so after load it is the last list element.
                        item = new ExpertCaseItem();
                        item.load(childObj);
                        experCases.add(item);
                    }
                }
            }

        } catch (Exception e) {

            // A non-object element makes getJSONObject throw; the entries parsed before it stay in
            // the list.
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}
