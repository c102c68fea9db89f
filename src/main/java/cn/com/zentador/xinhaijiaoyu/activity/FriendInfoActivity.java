/*
 * Shows one friend's profile (nickname, numeric id, sex, phone, head image) and lets the user open
 * that friend's growth file or start a chat. The profile comes either from intent extras or, when
 * there are no extras, from a user-info request keyed by an id stored in shared preferences.
 * Results of that request reach the main thread as Handler messages, and handleDataForSuccessed
 * fills the views from the shared userBaseInfo field. Preference flags written by other screens
 * decide whether the chat button shows, and each flag is cleared here after it is read so it
 * applies to one opening only.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.data.bean.AddressBookItem;
import cn.com.zentador.xinhaijiaoyu.data.bean.UserInfo;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendInfoActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = "FriendInfoActivity";
    private UserInfo userBaseInfo;
    private ImageView iv_head_image;
    private TextView tv_nackname;
    private TextView tv_shuzi_id;
    private TextView tv_sex;
    private TextView tv_number;
    private String pushid;
    private FinalBitmap fb;
    private Intent intent;
    private ImageView iv_head_icon;
    private String friendCircleAdapterID;
    private LinearLayout cbl_ll_image;
    private List<AddressBookItem> list;
    private Button btn_finished;
    private String congNaLiDianJi;
    private SharedPreferencesUtil sharedPreferencesUtil;
    private RelativeLayout rl;
    private TextView title_text;
    private String ivhead;
    private String nick;
    private String id;
    private String nick2;
    /**
     * Every message first closes the loading dialog. what 1 carries the server retCode in arg1, 2
     * means the network dropped, and 3 means a null response. Any other retCode, including -1 from
     * a missing field or a parse failure, is logged and shown as a failure toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissUpLoadingDialog();
            switch (msg.what) {
                case 1:
                    int retCode = msg.arg1;
                    switch (retCode) {
                        case 0:// 获取数据成功
                            // Only retCode 0 fills the views. userBaseInfo was assigned on the
                            // download callback before this message was sent.
                            handleDataForSuccessed();
                            break;
                        case 1:
                            showShortToast("用户信息不存在");
                            break;
                        case 2:
                            showShortToast("暂时没人发言，快去说一个吧");
                            break;
                        default:
                            LogUtil.d(TAG, "retCode = " + retCode);
                            showShortToast("获取失败");
                            break;
                    }
                    break;
                case 2:
                    showShortToast("网络链接失败");
                    break;
                case 3:
                    showShortToast("登录失败");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_info);
        init();
    }

    /**
     * Views must be found before the preference checks and extras below write to them.
     */
    private void init() {
        fb = FinalBitmap.create(this);
        intent = getIntent();
        sharedPreferencesUtil = SharedPreferencesUtil
                .getInstance(getApplicationContext());
        list = new ArrayList<AddressBookItem>();

        tv_nackname = (TextView) findViewById(R.id.tv_nackname);
        tv_shuzi_id = (TextView) findViewById(R.id.tv_shuzi_id);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_number = (TextView) findViewById(R.id.tv_number);
        iv_head_icon = (ImageView) findViewById(R.id.iv_head_icon);
        iv_head_image = (ImageView) findViewById(R.id.iv_head_image);

        cbl_ll_image = (LinearLayout) findViewById(R.id.cbl_ll_image);
        btn_finished = (Button) findViewById(R.id.btn_finished);
        btn_finished.setOnClickListener(this);
        rl = (RelativeLayout) findViewById(R.id.rl_back);
        rl.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("好友信息");

        // The default "-1" matches neither branch below, so the chat button stays visible unless
        // the flag names one of the two sources.
        congNaLiDianJi = sharedPreferencesUtil.getString("CongNaLiDianJi", "-1");
        btn_finished.setVisibility(View.VISIBLE);
        LogUtil.i(TAG, "这里的数值是" + congNaLiDianJi);
        // When the screen is opened from the friend circle, the flag is reset to "" so a later
        // opening is not misread. The source is copied to the album key and the chat button is
        // hidden.
        if ("pengyouquan".equals(congNaLiDianJi)) {
            LogUtil.i(TAG, "这里是朋友圈");
            // 清空这个变量,确保不会出错
            sharedPreferencesUtil.putString("CongNaLiDianJi", "");
            sharedPreferencesUtil.putString("CongNaLiDianJiXiangCe",
                    congNaLiDianJi);
            btn_finished.setVisibility(View.GONE);
        } else if ("BBS".equals(congNaLiDianJi)) {
            LogUtil.i(TAG, "这里是BBS");
            btn_finished.setVisibility(View.GONE);

            sharedPreferencesUtil.putString("CongNaLiDianJi", "");

            sharedPreferencesUtil.putString("CongNaLiDianJiXiangCe",
                    congNaLiDianJi);
        }

        Bundle bundle = intent.getExtras();
         /* 判断是从哪里点到详情页面 */

        if (bundle != null) {

            // id, nick2, pushid and ivhead are kept in fields because the chat button reads them
            // later.
            id = bundle.getString("id");
            pushid = bundle.getString("pushid");
            nick = bundle.getString("nick");
            nick2 = nick;
            String sex = bundle.getString("sex");
            String mobile = bundle.getString("mobile");
            ivhead = bundle.getString("ivhead");
            friendCircleAdapterID = sharedPreferencesUtil.getString(
                    "friendCircleAdapterID", "-1");

            // If any of these extras is exactly "", the whole profile stays blank. A missing extra
            // is null, and "".equals(null) is false, so missing values still go through to the
            // else branch.
            if ("".equals(id) || "".equals(nick) || "".equals(sex)
                    || "".equals(mobile) || "".equals(ivhead)) {

            } else {
                tv_nackname.setText(nick);
                // Sex is coded "0" for female and "1" for male. Any other value leaves the sex
                // view unchanged.
                if ("0".equals(sex)) {
                    tv_sex.setText("女");

                } else if ("1".equals(sex)) {
                    tv_sex.setText("男");
                }
                tv_number.setText(mobile);
                tv_shuzi_id.setText(id);

                pushid = bundle.getString("pushid");
                ivhead = bundle.getString("ivhead");
                // The head image is fetched only when the path is non-null and is neither "0" nor
                // empty. The path is appended to a fixed host.
                if (!"0".equals(ivhead) && !"".equals(ivhead)
                        && ivhead != null) {
                    fb.display(iv_head_icon, "http://www.zentador.com.cn" + ivhead);
                }
            }


        } else {


            // With no extras, the id comes from preferences. It is reset to "-1" before the
            // request, so reopening the screen does not reload the same friend. For example, a
            // stored "123" is cleared to "-1" and then loadData("123") runs.
            friendCircleAdapterID = sharedPreferencesUtil.getString(
                    "friendCircleAdapterID", "-1");
            if (!"-1".equals(friendCircleAdapterID)) {
                sharedPreferencesUtil.putString("friendCircleAdapterID", "-1");
                loadData(friendCircleAdapterID);
            }

        }

        // The growth-file screen receives the id text currently shown. That is the extra id, the
        // loaded id, or an empty view if nothing was loaded.
        cbl_ll_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FriendInfoActivity.this,
                        GrowUpFileActivity.class);
                // 向成长档案传一个值
                intent.putExtra("id", tv_shuzi_id.getText().toString().trim());
                startActivity(intent);
            }
        });
    }

    /**
     * Runs on the main thread from the Handler. The displayed id is friendCircleAdapterID, not a
     * value from the response, because this path only follows a preference-driven load.
     */
    private void handleDataForSuccessed() {
        String sex = userBaseInfo.getSex();
        String mobile = userBaseInfo.getMobile();
        String nick = userBaseInfo.getNick();
        String ivhead = userBaseInfo.getFace();

        tv_nackname.setText(nick);
        if ("0".equals(sex)) {
            tv_sex.setText("女");

        } else if ("1".equals(sex)) {
            tv_sex.setText("男");
        }
        tv_number.setText(mobile);
        tv_shuzi_id.setText(friendCircleAdapterID);

        // As in init, a face path of "0" or "" shows no image, so the layout's default icon
        // remains.
        if (!"0".equals(ivhead) && !"".equals(ivhead) && !ivhead.isEmpty()) {
            fb.display(iv_head_icon, "http://www.zentador.com.cn" + ivhead);
        }

    }


    private void loadData(String id) {
        shownUpLoadingDialog("正在加载");
        // A null result, any response, a failure or a disconnect posts a message. The start
        // callback does nothing.
        getDataManager().GetUserBaseInfo(id, new IDownloadListener() {
            @Override
            public void onDownloadStart() {

            }

            @Override
            public void onDownloadProgress(int progress) {
            }

            @Override
            public void onDownloadSuccessed(String result) {
                if (result == null) {
                    mHandler.sendEmptyMessage(3);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    if (object != null) {

                        LogUtil.d(TAG, "MyAccountActivity =" + result);
                        // A missing retCode defaults to -1, which the Handler treats as a failure.
                        // The user info is parsed and stored whatever the code, but it is
                        // displayed only when the code is 0.
                        int retCode = object.optInt("retCode", -1);
                        Message message = mHandler.obtainMessage(1);
                        message.arg1 = retCode;
                        userBaseInfo = new UserInfo();
                        userBaseInfo.load(object);
                        message.obj = userBaseInfo;
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // obtainMessage(1, -1, 0) sets arg1 to -1, so a parse error shows the same
                    // failure toast as an unknown retCode.
                    mHandler.sendMessage(mHandler.obtainMessage(1, -1, 0));
                }
            }

            @Override
            public void onDownloadFailed() {
                mHandler.sendMessage(mHandler.obtainMessage(1, -1, 0));
            }

            @Override
            public void onNetworkDisconnect() {
                // The dialog is also closed by the Handler. Closing it here as well does it at
                // once on this callback.
                dismissUpLoadingDialog();
                mHandler.sendEmptyMessage(2);
            }
        });

    }


    /**
     * 点击事件
     *
     * @param v
     * @see View.OnClickListener#onClick(View)
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_finished:
                // The chat screen gets the values stored from the intent extras. When the screen
                // loaded data from preferences instead, those fields were never assigned. pushid
                // is also saved as "receiverid" in preferences before the chat starts.
                Intent Chatintent = new Intent(getApplicationContext(),
                        ChatActivity.class);

                Chatintent.putExtra("id", id);
                Chatintent.putExtra("nick", nick2);
                Chatintent.putExtra("pushid", pushid);
                Chatintent.putExtra("ivhead", ivhead);

                SharedPreferencesUtil.getInstance(getApplicationContext())
                        .putString("receiverid", pushid);
                startActivity(Chatintent);
                break;

        }
    }
}
