/*
 * Shows one teacher's details, which arrive as Intent extras, and offers two actions: adding the
 * teacher as a friend and opening a chat. init copies the six string extras into fields and views,
 * and loads the avatar through FinalBitmap when a face path is present. Tapping the top image
 * calls addFriend, whose listener parses the reply and posts it to mHandler. On retCode 0 the
 * handler shows a toast and closes the screen. The finish button records the teacher id as the
 * receiver in shared preferences and then starts ChatActivity with that id and the teacher's name.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

/**
 * 任课老师信息页面
 */
public class TeacherInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_nackname;
	private TextView tv_shuzi_id;
	private TextView tv_sex;
	private TextView tv_subject;
	private TextView tv_number;
	private ImageView iv_head_icon;
	private List<AddressBookItem> list;
	private Button btn_finished;
	private RelativeLayout rl;
	private TextView title_text;
	private RelativeLayout rl_top_image_view;
	private ImageView top_image_view;
	private FinalBitmap fb;
	private Intent intent;
	private String id, realname, sex, face, subject, mobile;
	private SharedPreferencesUtil sharedPreferencesUtil;
	private UserInfo userBaseInfo;
	private static final String TAG = "TeacherInfoActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_info);
		init();
	}

	private void init() {
		// This FinalBitmap instance is used only to load the avatar below.
		fb = FinalBitmap.create(this);
		intent = getIntent();
		sharedPreferencesUtil = SharedPreferencesUtil.getInstance(getApplicationContext());
		list = new ArrayList<AddressBookItem>();
		tv_nackname = (TextView) findViewById(R.id.tv_nackname);
		tv_shuzi_id = (TextView) findViewById(R.id.tv_shuzi_id);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_subject = (TextView) findViewById(R.id.tv_subject);
		tv_number = (TextView) findViewById(R.id.tv_number);
		iv_head_icon = (ImageView) findViewById(R.id.iv_head_icon);
		btn_finished = (Button) findViewById(R.id.btn_finished);
		btn_finished.setOnClickListener(this);
		rl = (RelativeLayout) findViewById(R.id.rl_back);
		rl.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("教师信息");
		rl_top_image_view = (RelativeLayout) findViewById(R.id.rl_top_image_view);
		top_image_view = (ImageView) findViewById(R.id.top_image_view);
		top_image_view.setImageResource(R.drawable.add);
		// These are the extras TeacherMessageActivity puts for the tapped row. A missing extra
		// comes back null, and setText with null shows empty text.
		id = intent.getStringExtra("id");
		realname = intent.getStringExtra("realname");
		sex = intent.getStringExtra("sex");
		face = intent.getStringExtra("face");
		subject = intent.getStringExtra("subject");
		mobile = intent.getStringExtra("mobile");
		tv_shuzi_id.setText(id);
		tv_nackname.setText(realname);
		// Only "0" and "1" are mapped. Any other value, null included, leaves the text the layout
		// gave tv_sex.
		if ("0".equals(sex)) {
			tv_sex.setText("女");
		} else if ("1".equals(sex)) {
			tv_sex.setText("男");
		}
		tv_subject.setText(subject);
		tv_number.setText(mobile);
		// A null, empty or "0" face means no avatar is loaded, so the image keeps its layout
		// default. Otherwise the path is appended to a fixed host prefix.
		if (face != null && !"0".equals(face) && !"".equals(face) && !face.isEmpty()) {
			fb.display(iv_head_icon, "http://www.school-portal.example" + face);
		}
		// The click uses the id field set in init, so the request goes to the teacher whose extras
		// opened this screen.
		rl_top_image_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addFriend(id);
			}

		});

	}

	private void handleDataForSuccessed() {

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the upload dialog is closed here, because addFriend opens only that dialog.
			dismissUpLoadingDialog(); // close up loading dialog
			// Codes match the sending side: 1 carries retCode in arg1, 2 is a lost connection, 3
			// is a null reply.
			switch (msg.what) {
			case 1: {
				int retCode = msg.arg1;
				switch (retCode) {
				case 0: // success
					showShortToast("添加成功!");
					// After a successful add the screen closes, which returns the user to the
					// previous page.
					finish();
					break;
				case 1:
					showShortToast("用户信息不存在");
					break;
				case 2:
					showShortToast("暂时没人发言，快去说一个吧");
					break;
				// This branch also takes -1, which optInt returns when the reply has no retCode.
				default: // get data failed
					LogUtil.d(TAG, "retCode = " + retCode);
					showShortToast("获取失败");
					break;
				}
				break;
			}
			case 2:
				showShortToast("网络链接失败");
				break;
			case 3:
				showShortToast("登录失败");
				break;
			}
		}
	};


	/**
	 * 添加好友
	 * 
	 * @param id
	 *            教师id
	 */
	private void addFriend(String id) {
		// The handler closes this dialog when any message arrives.
		shownUpLoadingDialog("正在加载");
		getDataManager().getAddFriendData(id, new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				dismissUpLoadingDialog();
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String json) {
				// A null reply is reported as message 3 and is not parsed.
				if (json == null) {
					mHandler.sendEmptyMessage(3);	
				} else {
					JSONObject result;
					try {
						result = new JSONObject(json);
						if (result != null) {
							LogUtil.d(TAG,"MyAccountActivity =" + json);
							int retCode = result.optInt("retCode", -1); 
							Message msg = mHandler.obtainMessage(1);
							msg.arg1 = retCode; // get retCode
							// UserInfo is filled from the same reply and attached to the message
							// as obj, alongside the retCode in arg1.
							userBaseInfo = new UserInfo();
							userBaseInfo.load(result); // get object data
							msg.obj = userBaseInfo;
							mHandler.sendMessage(msg);// send msg to handler
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onDownloadStart() {
	
			}

			@Override
			public void onDownloadProgress(int percent) {
			}

			@Override
			public void onDownloadFailed() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.btn_finished:
			// ChatActivity gets the teacher id under both "id" and "pushid", and the real name
			// under "nick".
			Intent Chatintent = new Intent(getApplicationContext(),ChatActivity.class);
			Chatintent.putExtra("id", id);
			Chatintent.putExtra("nick", realname);
			Chatintent.putExtra("pushid", id);
			// The receiver id is written before startActivity, so it is already stored when
			// ChatActivity starts.
			SharedPreferencesUtil.getInstance(getApplicationContext()).putString("receiverid", id);
			startActivity(Chatintent);
			break;
		default:
			break;
		}

	}

}
