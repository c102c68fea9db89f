/*
 * Profile screen for the user whose ID was saved under "strInputServer" in shared preferences,
 * with a button that sends a friend request for that same ID. init reads the ID and starts the
 * lookup before it finds its views. The views are still found in time because replies reach the UI
 * only as messages to mHandler, which handles them after onCreate returns. Both requests load
 * their JSON reply into the one shared userinfo field and post the retCode in arg1: what 1 for the
 * lookup, what 2 for the add. handleDataForSuccessed then copies userinfo into the views.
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
import cn.com.zentador.xinhaijiaoyu.data.bean.UserInfo;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 仅仅为功能：显示用户信息
 */

public class ShowUserInfo extends BaseActivity {
	private ImageView iv_head_icon, iv_head_image;
	private TextView tv_nackname, tv_shuzi_id, tv_sex, tv_department, tv_number;
	private Button btn_addfriend, btn_finished;
	private UserInfo userinfo;// 显示用户信息所用
	protected static final String TAG = "ShowUserInfo";
	private String strInputServer;// 输入框输入的内容,用来匹配查询用户ID
	private FinalBitmap fb;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_info_add);
		init();
	}

	private void init() {
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("用户信息");
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		fb = FinalBitmap.create(getApplicationContext());
		userinfo = new UserInfo();

		strInputServer = SharedPreferencesUtil.getInstance(getApplicationContext()).getString("strInputServer", "");

		loadUserInfoData();
		btn_addfriend = (Button) findViewById(R.id.btn_addfriend);
		btn_finished = (Button) findViewById(R.id.btn_finished);

		tv_nackname = (TextView) findViewById(R.id.tv_nackname);
		tv_shuzi_id = (TextView) findViewById(R.id.tv_shuzi_id);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_department = (TextView) findViewById(R.id.tv_department);
		iv_head_icon = (ImageView) findViewById(R.id.iv_head_icon);
		iv_head_image = (ImageView) findViewById(R.id.iv_head_image);

		btn_addfriend.setVisibility(View.VISIBLE);
		btn_addfriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 添加好友
				addFriend();
			}
		});
	}

	/**
	 * what 1 is the profile lookup and what 2 the add-friend request, each with retCode in arg1;
	 * what 3 is a failed request.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissUpLoadingDialog();
			switch (msg.what) {
			case 1:
				// A missing retCode arrives as -1 from optInt and so lands in the timeout branch,
				// like any code other than 0 or 1.
				int retCode = msg.arg1;
				switch (retCode) {
				case 0:
					handleDataForSuccessed();
					break;
				case 1:
					showShortToast("用户不存在");
					break;
				default:
					showShortToast("已超时，请重新登录");
					break;
				}
				break;

			case 2:
				// Success moves to the friend list and closes this profile. Codes 1, 3, 4 and 5
				// each get their own toast; every other code, including a missing one (-1), gets
				// the timeout toast.
				int addRetCode = msg.arg1;
				switch (addRetCode) {
				case 0:
					showShortToast("添加成功!");
					Intent intent = new Intent(ShowUserInfo.this, FriendBookActivity.class);
					startActivity(intent);
					finish();
					break;
				case 1:
					showShortToast("用户不存在");
					break;
				case 5:
					showShortToast("不能添加自己为好友");
					break;
				case 3:
					showShortToast("好友数字ID不存在");
					break;
				case 4:
					showShortToast("已经是好友了");
					break;
				default:
					showShortToast("已超时，请重新登录");
					break;
				}
				break;
			case 3:
				showShortToast("登录失败");
				break;

			}
		}
		
	};

	/**
	 * Fills the views from userinfo as last loaded by the lookup. The avatar is fetched only when
	 * the face path is neither "0" nor empty, by appending it to the site's base address. A sex
	 * value other than "1" or "0" leaves that view as laid out. A mobile that is null, or the
	 * literal string "null", shows a not-uploaded-or-hidden placeholder.
	 */
	private void handleDataForSuccessed() {

		String image = userinfo.getFace();
		if (!("0".equals(image)||"".equals(image)|| image.isEmpty())) {
			fb.display(iv_head_icon, "http://www.school-portal.example" + image);
		}
		tv_nackname.setText(userinfo.getNick());

		tv_shuzi_id.setText(userinfo.getId());

		if ("1".equals(userinfo.getSex())) {
			tv_sex.setText("男");
		} else if ("0".equals(userinfo.getSex())) {
			tv_sex.setText("女");
		}

		tv_department.setText(userinfo.getTypename());

		if (userinfo.getMobile() != null && !"null".equals(userinfo.getMobile())) {
			tv_number.setText(userinfo.getMobile());
		} else {
			tv_number.setText("未上传或以隐藏");
		}

	}

	private void loadUserInfoData() {
		// 显示加载对话框
		shownUpLoadingDialog("正在加载");

		getDataManager().GetUserBaseInfo(strInputServer, new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				// No network is reported with the same what 3 as a failed request, so the user
				// sees the login-failed toast.
				dismissUpLoadingDialog();
				mHandler.sendEmptyMessage(3);
			}

			@Override
			public void onDownloadSuccessed(String str) {
				if (str == null) {
					mHandler.sendEmptyMessage(3);

				} else {
					try {
						JSONObject obj = new JSONObject(str);
						if (obj != null) {
							LogUtil.d(TAG, "MyAccountActivity =" + str);

							int retCode = obj.optInt("retCode", -1);

							Message msg = mHandler.obtainMessage(1);

							msg.arg1 = retCode;

							// userinfo is filled even when retCode is not 0; the views are updated
							// from it only for code 0.
							userinfo.load(obj);
							msg.obj = userinfo;
							mHandler.sendMessage(msg);

						}

					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(3);
					}
				}
			}

			@Override
			public void onDownloadFailed() {
				mHandler.sendEmptyMessage(3);
			}

			@Override
			public void onDownloadStart() {
			}

			@Override
			public void onDownloadProgress(int define) {
			}
		});
	}

	private void addFriend() {
		// 显示加载对话框
		shownUpLoadingDialog("正在加载");

		// Sends the same ID used for the lookup as the friend to add.
		getDataManager().getAddFriendData(strInputServer, new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				dismissUpLoadingDialog();
				mHandler.sendEmptyMessage(3);
			}

			@Override
			public void onDownloadSuccessed(String response) {
				if (response == null) {
					mHandler.sendEmptyMessage(3);

				} else {
					try {
						JSONObject obj = new JSONObject(response);
						if (obj != null) {
							LogUtil.d(TAG, "MyAccountActivity =" + response);

							int retCode = obj.optInt("retCode", -1);

							Message msg = mHandler.obtainMessage(2);

							msg.arg1 = retCode;

							// The add reply is loaded into the shared userinfo too; the handler
							// does not redraw views for what 2.
							userinfo.load(obj);
							msg.obj = userinfo;
							mHandler.sendMessage(msg);

						}

					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(3);
					}
				}
			}

			@Override
			public void onDownloadFailed() {
				mHandler.sendEmptyMessage(3);
			}

			@Override
			public void onDownloadStart() {
			}

			@Override
			public void onDownloadProgress(int define) {
			}
		});
	}
}
