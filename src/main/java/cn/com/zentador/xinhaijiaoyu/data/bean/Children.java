/*
 * Parses a list of children into ChildItem objects, either from a response keyed "children"
 * through load or from a login response keyed "child" through longinload; apart from the key the
 * two methods are identical. getInstance hands out one lazily created shared instance, so data
 * parsed into it is seen by every caller of getInstance.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Children {


    private static final String TAG = "Children";
    private int mRetCode = -1;
    public List<ChildItem> childs;
    public ChildItem item;
    /**
     * Public and non-final, and the constructor is public as well, so instances other than the
     * shared one can exist.
     */
    public static Children children = null;

	public Children() {
	}
	
	/**
	 * synchronized makes the null check and the creation one step, so concurrent first calls still
	 * get a single instance.
	 */
	public static synchronized Children getInstance() {
		if (children == null) {
			children = new Children();
		}
		return children;
	}

    public int getmRetCode() {
        return mRetCode;
    }

    public void setmRetCode(int mRetCode) {
        this.mRetCode = mRetCode;
    }


    public ChildItem getItem() {
        return item;
    }

    public void setItem(ChildItem item) {
        this.item = item;
    }

    public List<ChildItem> getChilds() {
        return childs;
    }

    public void setChilds(List<ChildItem> childs) {
        this.childs = childs;
    }


    //解析JSON
    public void load(JSONObject obj) {

        try {

            if (obj != null) {

                mRetCode = obj.optInt("retCode",-1);

                JSONArray childArray = obj.optJSONArray("children");

                // An absent or empty array keeps the previous childs list, so on the shared
                // instance a response without children still exposes the last parsed ones.
                if (childArray != null && childArray.length() > 0) {
                    childs = new ArrayList<ChildItem>();
                    for (int i = 0; i < childArray.length(); i++) {
                        JSONObject childObj = childArray.getJSONObject(i);
                        item = new ChildItem();
                        item.load(childObj);
                        childs.add(item);
                    }
                }
            }

        } catch (Exception e) {

            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    //登录 解析JSON
    public void longinload(JSONObject obj) {

        try {

            if (obj != null) {

                mRetCode = obj.optInt("retCode",-1);

                // Only the key differs from load; both write the same fields, so whichever method
                // ran last decides the contents.
                JSONArray childArray = obj.optJSONArray("child");

                if (childArray != null && childArray.length() > 0) {
                    childs = new ArrayList<ChildItem>();
                    for (int i = 0; i < childArray.length(); i++) {
                        JSONObject childObj = childArray.getJSONObject(i);
                        item = new ChildItem();
                        item.load(childObj);
                        childs.add(item);
                    }
                }
            }

        } catch (Exception e) {

            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


}
