/*
 * Parses an address-book response into a list of AddressBookItem objects and keeps the response
 * code alongside. load reads retCode and the "data" array, and each AddressBookItem parses its own
 * JSON object. Both getter/setter pairs for the list read and write the same addressBooks field.
 */
package cn.com.zentador.xinhaijiaoyu.data.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressBookBean {

    private static final String TAG = "AddressBookBean";
    /**
     * Stays -1 until load runs; load also falls back to -1 when retCode is missing.
     */
    private int mRetCode = -1;
    public List<AddressBookItem> addressBooks;
    public AddressBookItem item;

    public List<AddressBookItem> getAddressBooks() {
        return addressBooks;
    }

    public void setAddressBooks(List<AddressBookItem> addressBooks) {
        this.addressBooks = addressBooks;
    }


    public List<AddressBookItem> getAddressBookBean() {
        return addressBooks;
    }

    public void setAddressBookBean(List<AddressBookItem> addressBookItem) {
        this.addressBooks = addressBookItem;
    }

    public int getmRetCode() {
        return mRetCode;
    }

    public void setmRetCode(int mRetCode) {
        this.mRetCode = mRetCode;
    }


    public AddressBookItem getItem() {
        return item;
    }
    public void setItem(AddressBookItem item) {
        this.item = item;
    }

    //解析JSON
    public void load(JSONObject obj) {

        try {

            if (obj != null) {

                mRetCode = obj.optInt("retCode", -1);

                JSONArray childArray = obj.optJSONArray("data");

                // A missing or empty array leaves addressBooks as it was, possibly null, rather
                // than making an empty list.
                if (childArray != null && childArray.length() > 0) {
                    addressBooks = new ArrayList<AddressBookItem>();
                    for (int i = 0; i < childArray.length(); i++) {
                        JSONObject childObj = childArray.getJSONObject(i);
                        // item is overwritten on each pass, so after load it refers to the last
                        // parsed entry.
                        item = new AddressBookItem();
                        item.load(childObj);
                        addressBooks.add(item);
                    }
                }
            }

        } catch (Exception e) {

            // A non-object element makes getJSONObject throw; the exception is logged here and the
            // list keeps only the entries added before it.
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}
