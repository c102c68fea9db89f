/*
 * Keeps the result of a user lookup: load reads the return code and the userid string from a JSON
 * reply, falling back to -1 and to an empty string.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import org.json.JSONObject;

public class User {
    private static final String TAG = "User";
    private int mRetCode = -1;

    /**
     * load never sets id; only setId changes it.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getmRetCode() {
        return mRetCode;
    }

    public void setmRetCode(int mRetCode) {
        this.mRetCode = mRetCode;
    }
    private String userid = null;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void load(JSONObject obj){
        // A null obj leaves mRetCode and userid unchanged, so userid stays null if no reply has
        // been read.
        if(null == obj){
            return ;
        }else{
            try {
            mRetCode =  obj.optInt("retCode", -1);
            userid = obj.optString("userid", "");
            } catch (Exception e){
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }
}
