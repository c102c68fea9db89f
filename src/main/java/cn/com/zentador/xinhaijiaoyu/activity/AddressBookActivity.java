/*
 * Lists classmates fetched once per activity creation and lets the user open a friend's details or
 * delete a friend. onCreate runs init before loadData because the listener parses into the
 * AddressBookBean that init creates. The network callbacks report by posting messages to mHandler:
 * what=1 carries the load retCode in arg1, 2 means disconnection, 3 means a failure, and 10
 * carries the delete result. On a successful load, handleDataForSuccessed saves the count and each
 * id-to-nick pair in SharedPreferences, binds the adapter, and installs the click and long-click
 * listeners, which read rows from the shared list field.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.adapter.AddressAdapter;
import cn.com.zentador.xinhaijiaoyu.data.bean.AddressBookBean;
import cn.com.zentador.xinhaijiaoyu.data.bean.AddressBookItem;
import cn.com.zentador.xinhaijiaoyu.db.dao.MessageDB;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressBookActivity extends BaseActivity implements View.OnClickListener {

    private ImageView top_image_view;
    private ListView ls;
    private AddressBookBean addressBookBean;
    /**
     * Rows shown by the adapter. It starts empty in init and is replaced by the loaded list; item
     * clicks and deletes index into it by position.
     */
    private List<AddressBookItem> list;
    private Map<String, String> map;
    protected static final String TAG = "AddressBookActivity";

    private AddressAdapter adapter;

    private Intent intent;
    private Intent intent2;

    /**
     * Passed unchanged to getAddressBookApi on every load; nothing here sets it to true.
     */
    private boolean formserver = false;

    private ImageView iv_add_friend;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_address);
        init();
        loadData();
    }

    /**
     * Does not reload, so the list stays as first loaded until the activity is recreated.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadData() {
        shownUpLoadingDialog("正在加载");
        getDataManager().getAddressBookApi(new IDownloadListener() {

            @Override
            public void onNetworkDisconnect() {
                LogUtil.d(TAG, "ExpertCaseActivity onNetworkDisconnect");
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onDownloadSuccessed(String str) {
                LogUtil.d(TAG, "ExpertCaseActivity json = " + str);

                try {

                    // A JSONException from malformed text becomes what=3, which shows the failure
                    // toast.
                    JSONObject o = new JSONObject(str);
                    if (o != null) {
                        int retCode = o.optInt("retCode", -1);
                        LogUtil.i(TAG, str);
                        // Fills the bean created in init before the message is posted, so the
                        // handler reads complete data.
                        addressBookBean.load(o);
                        Message m = mHandler.obtainMessage(1);
                        m.arg1 = retCode;
                        mHandler.sendMessage(m);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onDownloadStart() {
                LogUtil.d(TAG, "UserLogin onDownloadStart");

            }

            @Override
            public void onDownloadProgress(int currentProgress) {
                LogUtil.d(TAG, "UserLogin onDownloadProgress");
            }

            // Closes both kinds of dialog the base class offers before reporting what=3.
            @Override
            public void onDownloadFailed() {
                dismissLoadingDialog();
                dismissUpLoadingDialog();
                Message m = mHandler.obtainMessage(3);
                mHandler.sendMessage(m);
                LogUtil.d(TAG, "UserLogin onDownloadFailed");
            }
        }, formserver);
    }

    private void init() {

        intent = getIntent();
        list = new ArrayList<AddressBookItem>();
        map = new HashMap<String, String>();

        top_image_view = (ImageView) findViewById(R.id.iv_add_friend);

        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_back);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        top_image_view.setOnClickListener(this);
        addressBookBean = new AddressBookBean();
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        title_text.setText("同班同学");
        rl_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        ls = (ListView) findViewById(R.id.ls_address);
        ls.setDividerHeight(0);

    }

    @Override
    public void onClick(View arg0) {
    }

    /**
     * Runs on the Looper of the thread that created it, here the activity's main thread; every
     * message first dismisses the loading dialog.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            dismissUpLoadingDialog();

            switch (msg.what) {
                case 1:
                    // 返回数据
                    int retCode = msg.arg1;
                    // Any retCode other than 0, including the -1 used when the field is missing,
                    // is shown as a timeout.
                    switch (retCode) {
                        case 0:
                            handleDataForSuccessed();
                            break;

                        default:
                            showShortToast("已超时，请重新登录");
                            break;
                    }
                    break;
                case 2:
                    showShortToast("网络链接失败");
                    break;
                case 3:
                    showShortToast("登录失败");
                    break;
                // arg1 is the delete retCode, or -1 when the reply could not be parsed, so
                // anything but 0 shows a failure toast.
                case 10:
                    // 删除好友的返回结果
                    int retCode2 = msg.arg1;
                    switch (retCode2) {
                        case 0:
                            showShortToast("已删除好友");
                            break;
                        default:
                            showShortToast("失败");
                            break;

                    }

                    break;
            }
        }
    };

    /**
     * Only a non-null getAddressBookBean result replaces list. Otherwise the previous list stays
     * and a no-classmates toast appears, yet the listeners below are installed either way.
     */
    protected void handleDataForSuccessed() {
        if (addressBookBean.getAddressBookBean() != null) {
            list = addressBookBean.getAddressBooks();

            // The count is stored as text, e.g. 25 rows store "25" under schoolmateQuantity.
            SharedPreferencesUtil.getInstance(getApplicationContext()).putString("schoolmateQuantity",
                    list.size() + "");

            adapter = new AddressAdapter(list, this);
            // Each row's id is saved as a key holding its nick, so a later load overwrites the
            // value for any id seen before.
            for (int i = 0; i < list.size(); i++) {
                SharedPreferencesUtil.getInstance(getApplicationContext()).putString(list.get(i).getId(),
                        list.get(i).getNick());
            }
            ls.setAdapter(adapter);
        } else {
            MyToast.showS(getApplicationContext(), "暂时没有同学");
        }

        ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                intent2 = new Intent();
                intent2.setClass(getApplicationContext(), FriendInfoActivity.class);
                intent2.putExtra("id", list.get(position).getId());

                String strNick = null;

                // The display name falls back from nick to name to a fixed placeholder, treating
                // both Java null and the literal text "null" as missing; e.g. nick "null" with a
                // real name sends the name.
                if (!"null".equals(list.get(position).getNick()) && list.get(position).getNick() != null) {
                    strNick = list.get(position).getNick();
                } else if (!"null".equals(list.get(position).getName()) && list.get(position).getName() != null) {
                    strNick = list.get(position).getName();
                } else {
                    strNick = "无名氏";
                }

                intent2.putExtra("nick", strNick );
                intent2.putExtra("sex", list.get(position).getSex());
                intent2.putExtra("ivhead", list.get(position).getFace());
                // The real number is sent only when openmobile is exactly "1"; any other value,
                // including null, sends the hidden-phone notice instead.
                if ("1".equals(list.get(position).getOpenmobile())) {
                    intent2.putExtra("mobile", list.get(position).getMobile());
                } else {
                    intent2.putExtra("mobile", "用户已隐藏手机");
                }
                // The same id is sent again under the pushid key.
                intent2.putExtra("pushid", list.get(position).getId());

                // Clearing the unread state before starting the details screen hides the row's
                // badge right away.
                clearNeverMessage(position, arg1);

                startActivity(intent2);
            }

        });
        ls.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddressBookActivity.this);
                // 设置提示框的标题
                builder.setTitle("注意：").setMessage("确定删除好友么？").setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The id is read before list.remove, because after removal the
                                // same position points at the next row.
                                delfriend(list.get(position).getId());

                                // The row is removed locally at once, without waiting for the
                                // server. The delete result only arrives later as a what=10 toast,
                                // and the row stays off the screen even if the delete fails.
                                list.remove(position);
                                adapter.notifyDataSetChanged();
                            }

                            private void delfriend(String id) {
                                getDataManager().getDelFriendData(id, "0", new IDownloadListener() {

                                    @Override
                                    public void onNetworkDisconnect() {
                                        mHandler.sendEmptyMessage(2);
                                    }

                                    @Override
                                    public void onDownloadSuccessed(String str) {
                                        // A null reply is reported as what=3, the same toast as a
                                        // failed load.
                                        if (str == null) {
                                            mHandler.sendEmptyMessage(3);
                                        } else {
                                            LogUtil.d(TAG, "delfriend str = " + str);

                                            try {

                                                JSONObject o = new JSONObject(str);

                                                if (o != null) {
                                                    int retCode = o.optInt("retCode", -1);

                                                    Message m = mHandler.obtainMessage(10);
                                                    m.arg1 = retCode;

                                                    mHandler.sendMessage(m);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // arg1 of -1 makes the handler show the delete
                                                // failure toast.
                                                mHandler.sendMessage(mHandler.obtainMessage(10, -1, 0));
                                            }

                                        }
                                    }

                                    @Override
                                    public void onDownloadStart() {
                                    }

                                    @Override
                                    public void onDownloadProgress(int arg0) {

                                    }

                                    // Only dismisses the dialog; no message is posted, so the user
                                    // sees no toast for this failure.
                                    @Override
                                    public void onDownloadFailed() {
                                        dismissUpLoadingDialog();
                                    }
                                });
                            }
                        }).setNegativeButton("取消", null).show();
                // Returning true consumes the long press so the item click does not also fire.
                return true;
            }
        });

    }

    /**
     * Zeroes the stored new-message count for the row's id through a MessageDB it opens on the
     * application context. It then hides the unread badge on the tapped row view, so the change
     * shows without rebinding the list.
     */
    protected void clearNeverMessage(final int position, View v) {
        MessageDB msgDB = new MessageDB(getApplicationContext());
        msgDB.clearNewCount(list.get(position).getId());
        TextView tv = (TextView) v.findViewById(R.id.tv_unread_msg);
        tv.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

}
