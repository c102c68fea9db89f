/*
 * Parses a consultation response into a list of ConsultItem objects plus the response code. load
 * reads retCode and the "data" array and delegates each element to ConsultItem.load;
 * getconsultItems and getConsultBean return the same list.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsultBean {

    private static final String TAG = "ConsultBean";
    private int mRetCode = -1;
    public List<ConsultItem> consultItems;
    public ConsultItem item;

    public List<ConsultItem> getconsultItems() {
        return consultItems;
    }

    public void setconsultItems(List<ConsultItem> consultItems) {
        this.consultItems = consultItems;
    }


    public List<ConsultItem> getConsultBean() {
        return consultItems;
    }

    public void setConsultBean(List<ConsultItem> ConsultItem) {
        this.consultItems = ConsultItem;
    }

    public int getmRetCode() {
        return mRetCode;
    }

    public void setmRetCode(int mRetCode) {
        this.mRetCode = mRetCode;
    }


    public ConsultItem getItem() {
        return item;
    }
    public void setItem(ConsultItem item) {
        this.item = item;
    }

    //解析JSON
    public void load(JSONObject obj) {

        try {

            if (obj != null) {

                mRetCode = obj.optInt("retCode", -1);

                JSONArray childArray = obj.optJSONArray("data");

                // A missing or empty array leaves consultItems unchanged, possibly null.
                if (childArray != null && childArray.length() > 0) {
                    consultItems = new ArrayList<ConsultItem>();
                    for (int i = 0; i < childArray.length(); i++) {
                        JSONObject childObj = childArray.getJSONObject(i);
                        // item is reassigned on each pass and ends as the last parsed entry.
                        item = new ConsultItem();
                        item.load(childObj);
                        consultItems.add(item);
                    }
                }
            }

        } catch (Exception e) {

            // A non-object element throws from getJSONObject; it is logged here and the entries
            // already added remain.
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}
