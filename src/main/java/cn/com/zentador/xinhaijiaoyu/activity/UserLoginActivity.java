/*
 * Runs the login screen. On creation it restores a saved name and password from
 * SharedPreferencesUtil and may log in at once; otherwise the login button validates the fields,
 * hashes the password with MD5 and calls getDataManager().login. Every network callback, for login
 * and for password recovery, reports by posting a Message to mHandler, which closes the progress
 * dialogs and branches on msg.what: 1 for a login result, 2 when there is no network, 3 for a
 * failure and 10 for a recovery result. A successful login goes through handleDataForSuccessed,
 * which stores the profile fields the login callback filled in, then opens MainActivity or
 * Whatsnew and closes this screen.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.data.bean.ChildItem;
import cn.com.zentador.xinhaijiaoyu.data.bean.Children;
import cn.com.zentador.xinhaijiaoyu.data.bean.User;
import cn.com.zentador.xinhaijiaoyu.data.bean.UserInfo;
import cn.com.zentador.xinhaijiaoyu.data.port.ApiHttpPostConfig;
import cn.com.zentador.xinhaijiaoyu.service.ListenNetStateService;
import cn.com.zentador.xinhaijiaoyu.util.Commons;
import cn.com.zentador.xinhaijiaoyu.util.DialogUtil;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MD5EncodeUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.ProgressDlgUtil;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆
 */
public class UserLoginActivity extends BaseActivity {


	/**
	 * Log tag passed to every LogUtil call in this class.
	 */
	private static final String TAG = "UserLoginActivity";
	
	private CheckBox cb_rem_psd;
	private CheckBox cb_auto_login;
	private Button bt_register;
	private Button bt_login;
	/**
	 * After UserLogin runs this holds the MD5 hash sent to the server, not the typed text.
	 */
	private String passwd;
	/**
	 * Read once in init and sent with every login request.
	 */
	private String Imsi;
	/**
	 * Last result code handled by mHandler for message 1 or 10; the callbacks use their own local
	 * retCode and pass it in arg1.
	 */
	private int retCode;
	private String username;
	private String mUserid;
	private EditText inputName;
	private EditText inputPwd;
	
	private Button forget_passwd;
	// 页面加载动画资源
	private ImageView mLoadingIcon;
	// 提示语句
	private String hintStr = null;
	/**
	 * Set from the "psw" field of a password recovery response; showNewPsd shows it.
	 */
	private String newPsd;
	private EditText setText;
	private EditText setPhone;
	private String strImsi;
	private String strPhone;
	private SharedPreferencesUtil sp;
	private FinalDb db;
	private User user;
	private String pushtag;
	/**
	 * Like the other profile strings below, set by the login success callback before message 1 is
	 * posted, then copied to preferences in handleDataForSuccessed.
	 */
	private String friendcount;
	private String schoolcontact;
	
	private UserInfo userinfo;
	private String favoritecount;
	private String id;
	private String teachercount;
	private String zxphone;
	
	/**
	 * Static, so other code can read the push id of the logged-in user without an instance;
	 * assigned only in handleDataForSuccessed.
	 */
	public static String oneSelfPushId = "";
	private String pushid;


	/**
	 * The keyboard stays hidden even though init requests focus for the name field.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_login);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		init();
	}
	/**
	 * Holds the "isteacher" value from the login response, stored under "isTeacher".
	 */
	private String isTeacher;
	@SuppressLint("NewApi")
	private void init() {

		// Besides caching the preferences helper, init resets "childNum" to 0 so no child index
		// from an earlier session survives.
		sp = SharedPreferencesUtil.getInstance(getApplicationContext());
		// 清除子Id
		SharedPreferencesUtil.getInstance(getApplicationContext()).putInt(
				"childNum", 0);
		// 保存数据结构信息
		userinfo = new UserInfo();

		cb_rem_psd = (CheckBox) findViewById(R.id.cb_rem_psd);
		cb_auto_login = (CheckBox) findViewById(R.id.cb_auto_login);
		inputName = (EditText) findViewById(R.id.login_user_edit);
		inputName.requestFocus();
		inputPwd = (EditText) findViewById(R.id.login_passwd_edit);
		forget_passwd = (Button) findViewById(R.id.forget_passwd);
		bt_register = (Button) findViewById(R.id.bt_register);
		// 获得设备手机卡号
		Imsi = Commons.getIsmiNumber(getApplicationContext());

			// Built once and reused for every click on the register button.
			final Intent retistIntent = new Intent(UserLoginActivity.this,
					UserRegisterActivity.class);
			bt_register.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					startActivity(retistIntent);
				}
			});

		// Auto-login fills both fields and calls verifyCommitInfo during onCreate, so a request
		// can be sent before the user touches the screen; it needs both a stored name and a stored
		// password that are non-empty.
		Boolean autoLogin = sp.isAutoLogin();
		if(autoLogin) {
			cb_rem_psd.setChecked(true);
			cb_auto_login.setChecked(true);
			String userName = sp.getUserName();
			String userPwd = sp.getUserPwd();
			if (userName != null && !userName.isEmpty() && userPwd != null
					&& !userPwd.isEmpty()) {
				inputName.setText(sp.getUserName());
				inputPwd.setText(sp.getUserPwd());
				verifyCommitInfo();
				
			}
		}
		
		forget_passwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 获取忘记密码更新对话框
				getName();
			}
		});

		// Remember-password only fills the fields. When auto-login is also set, this block writes
		// the same values again.
		Boolean flag = false;// 判断是否存储密码
		flag = sp.isRemember();
		if (flag) {
			cb_rem_psd.setChecked(true);
			String userName = sp.getUserName();
			String userPwd = sp.getUserPwd();
			if (userName != null && !userName.isEmpty() && userPwd != null
					&& !userPwd.isEmpty()) {
				inputName.setText(sp.getUserName());
				inputPwd.setText(sp.getUserPwd());
			}
		}

		cb_auto_login
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
					}
				});

		bt_login = (Button) findViewById(R.id.login_login_btn);

		bt_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (cb_auto_login.isChecked()) {
				}

				verifyCommitInfo();
			}
		});

		// 保存推送所需要的值
		sp.putInt("workaskrush", userinfo.getWorkaskrush());
		// userinfo was just constructed, so these keys get whatever a fresh UserInfo returns, not
		// values from any response.
		sp.putString("PushID", userinfo.getPushid());

	}

	/**
	 * The register screen leaves its phone number and password under these keys; they fill the
	 * form only when the phone is non-empty, and are then cleared so the fill happens once.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		String Register_tel = sp.getString(
				"UserRegisterActivityRegister_tel", "");
		String Register_pwd = sp.getString(
				"UserRegisterActivityRegister_pwd", "");

		if (!Register_tel.isEmpty()) {
			inputName.setText(Register_tel);
			inputPwd.setText(Register_pwd);
		}

		sp.putString("UserRegisterActivityRegister_tel", "");
		sp.putString("UserRegisterActivityRegister_pwd", "");
	}

	/**
	 * newPsd is null until a recovery response has been parsed, because optString gives an empty
	 * string for a missing key; until then a fixed hint is shown. The dialog can only be closed
	 * with its button.
	 */
	protected void showNewPsd() {
		if (newPsd == null) {
			hintStr = "已发送短信到手机";
		} else {
			hintStr = newPsd;
		}
		new AlertDialog.Builder(UserLoginActivity.this).setMessage("请牢记修改的密码： "+hintStr+"   可进入个人信息修改密码")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();

			}
		}).setCancelable(false).show();
	}
	/**
	 * 忘记密码,更新Name,然后产生一个新的密码
	 */
	protected void getName() {

		// The fields are read only when OK is pressed. The phone number is saved to preferences
		// before it is checked. The request goes out only for an 11-character phone and a
		// non-empty IMSI; for example, a 10-digit number shows a toast. If the IMSI is empty,
		// neither branch runs and the dialog just closes.
		final View view = LayoutInflater.from(UserLoginActivity.this).inflate(
				R.layout.activity_forget_password, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("忘记密码").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						setText = (EditText) view.findViewById(R.id.setText);
						setPhone = (EditText) view.findViewById(R.id.setPhone);
						strImsi = Commons
								.getIsmiNumber(getApplicationContext());
						String RearName = setText.getText().toString().trim();
						strPhone = setPhone.getText().toString().trim();
						//保存手机号码
						SharedPreferencesUtil.getInstance(
								getApplicationContext()).putString("strPhone",
										strPhone);
						if (strPhone.length() == 11 && !"".equals(strImsi)) {
							forgetPasswd(RearName, strImsi, strPhone);
						} else if (strPhone.length() != 11 && !"".equals(strImsi)) {
							Toast.makeText(getApplicationContext(), "请填写正确的手机号",
									Toast.LENGTH_LONG).show();
						}

					}
				}).setNegativeButton("取消", null).setCancelable(false).show();

	}

	/**
	 * 忘记密码联网接口,传入Tel获取新的密码
	 */
	protected void forgetPasswd(String rearName, String strImsi, String strPhone) {
		// Results come back as message 10 with the server code in arg1, or -1 on a parse error or
		// failure, which mHandler shows as its default case; a lost network is message 2.
		shownLoadingDialog("正在找回密码");
		getDataManager().forgetPasswd(rearName, strImsi, strPhone,
				new IDownloadListener() {

					@Override
					public void onNetworkDisconnect() {
						LogUtil.d(TAG, "UserLogin onNetworkDisconnect");
						// 停止动画
						ProgressDlgUtil.stopProgressDlg();
						mHandler.sendEmptyMessage(2);
					}

					@Override
					public void onDownloadSuccessed(String json) {
						// 返回内容含新密码，不写入日志
						LogUtil.d(TAG, "UserLogin onDownloadSuccessed");
						JSONObject jsonObj;
						try {
							jsonObj = new JSONObject(json);

							if (jsonObj != null) {

								// A missing retCode becomes -1 and lands in mHandler's default
								// branch.
								int retCode = jsonObj.optInt(
										"retCode", -1);
								newPsd = jsonObj.optString("psw");
								Message msg = mHandler
										.obtainMessage(10);
								msg.arg1 = retCode;
								mHandler.sendMessage(msg);

							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Sends arg1 -1 so a bad response is reported like a failed request.
							mHandler.sendMessage(mHandler.obtainMessage(10, -1, 0));
						}

					}

					@Override
					public void onDownloadStart() {
						LogUtil.d(TAG, "UserLogin onDownloadStart");

					}

					@Override
					public void onDownloadProgress(int arg0) {
						LogUtil.d(TAG, "UserLogin onDownloadProgress");

					}

					@Override
					public void onDownloadFailed() {

						dismissLoadingDialog();
						Message msg = mHandler.obtainMessage(10);
						msg.arg1 = -1;
						mHandler.sendMessage(msg);

						LogUtil.d(TAG, "UserLogin onDownloadFailed");
					}
				});
	}

	/**
	 * Whitespace-only input counts as empty here, but UserLogin sends the untrimmed text.
	 */
	void verifyCommitInfo() {
		if (inputName.getText().toString() == null
				|| inputName.getText().toString().trim().equals("")) {
			// 弹出登陆提示框
			DialogUtil.dialog(this, "错误", "名字为空");
		} else if (inputPwd.getText().toString() == null
				|| inputPwd.getText().toString().trim().equals("")) {
			// 弹出登陆提示框
			DialogUtil.dialog(this, "错误", "密码为空");
		} else {
			UserLogin();

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 提示网络没有连接，已断开 点击确定，弹出网络
	private void showNetworkDisconnectTip() {
		// The dialog cannot be dismissed without a choice. OK opens the system settings; Cancel
		// closes this screen and stops ListenNetStateService.
		new AlertDialog.Builder(UserLoginActivity.this).setMessage("网络没有连接，打开网络?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_SETTINGS);// 打开设置界面
						startActivity(intent);
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						Intent intentService = new Intent(UserLoginActivity.this, ListenNetStateService.class);
						stopService(intentService);

					}
				}).setCancelable(false).show();
	}

	/**
	 * 登录成功则跳转到主页面
	 * 
	 * @param data
	 */
	protected void handleDataForSuccessed(String data) {
		// 配置获得用户的ID
		ApiHttpPostConfig.getInstance().setUserId(data);
		// data is the userid that the login callback put in msg.obj. The save time is stored in
		// milliseconds next to it.
		mUserid = data;
		sp.putString("UserId", data);
		sp.putString("UserIdSaveTime",
				String.valueOf(System.currentTimeMillis()));
		MyToast.showS(getApplicationContext(), "登录成功");
		// 是否存储密码
		sp.saveLoginInfo(cb_rem_psd.isChecked(), cb_auto_login.isChecked(),
				inputName.getText().toString(), inputPwd.getText().toString());
		sp.saveLoginInfo(cb_rem_psd.isChecked(), inputName.getText()
				.toString(), inputPwd.getText().toString());
		sp.saveLoginPassword(inputPwd.getText().toString());

		// 判断显示图片或者选择图片进入软件
		boolean first = sp.getBoolean("first_launch_app", true);
		// "first_launch_app" defaults to true, so the first successful login opens Whatsnew and
		// clears the flag; later logins go straight to MainActivity.
		Intent intent;
		if (!first) {
			intent = new Intent(UserLoginActivity.this, MainActivity.class);
		} else {
			intent = new Intent(this, Whatsnew.class);
			SharedPreferencesUtil.getInstance(getApplicationContext())
					.putBoolean("first_launch_app", false);
		}
		// These fields were assigned in the login callback before message 1 was sent, so they hold
		// the current response, or empty strings for keys it lacked.
		sp.putString("UserLoginActivityId", id);

		sp.putString("friendcount", friendcount);
		sp.putString("favoritecount", favoritecount);
		sp.putString("teachercount", teachercount);
		sp.putString("mypushtag", pushtag);
		sp.putString("isTeacher", isTeacher);
		sp.putString("schoolcontact", schoolcontact);
		sp.putString("zxphone", zxphone);
		sp.putString("mypushid", pushid);
		oneSelfPushId = pushid;
		startActivity(intent);
		// Closing the screen takes login off the back stack after the next activity starts.
		finish();

	}

	/**
	 * 登录
	 */
	public void UserLogin() {
		// The typed password is replaced by its MD5 hash before it is sent.
		if (inputName != null) {
			username = inputName.getText().toString();
			passwd = inputPwd.getText().toString();
			passwd = MD5EncodeUtil.getMD5(passwd);
		}

		// Uses the stored name and password when either value is still null after the step above.
		if (username == null || passwd == null) {
			username = SharedPreferencesUtil
					.getInstance(getApplicationContext()).getUserName();
			passwd = SharedPreferencesUtil
					.getInstance(getApplicationContext()).getUserPwd();
		}

		if (username == null) {
			DialogUtil.dialog(this, "错误", "名字为空");
		} else if (passwd == null) {
			DialogUtil.dialog(this, "错误", "密码为空");
		} else {

			LogUtil.d(TAG, "UserLogin username = " + username);

			// This upload dialog, like the loading dialog, is closed by mHandler on every message.
			shownUpLoadingDialog("正在登录");

			getDataManager().login(username, passwd, Imsi,
					new IDownloadListener() {

						@Override
						public void onNetworkDisconnect() {
							LogUtil.d(TAG, "UserLogin onNetworkDisconnect");
							// 停止动画
							ProgressDlgUtil.stopProgressDlg();
							mHandler.sendEmptyMessage(2);
						}

						@Override
						public void onDownloadSuccessed(String json) {
							LogUtil.d(TAG, "UserLogin json = " + json);
							JSONObject jsonObj;
							try {
								jsonObj = new JSONObject(json);

								if (jsonObj != null) {

									int retCode = jsonObj.optInt(
											"retCode", -1);
									// Only code 0 is parsed as a profile; other codes go straight
									// to mHandler.
									if (retCode == 0) {
										LogUtil.i(TAG, json);

										String userid = jsonObj.optString(
												"userid", "");
										// 返回生日信息
										String birthday = jsonObj.optString(
												"birthday", "");
										favoritecount = jsonObj.optString(
												"favoritecount", "");
										// pushid and id both come from the "id" key.
										pushid = jsonObj.optString("id", "");
										// 返回tag
										pushtag = jsonObj
												.optString("pushtag", "");

										isTeacher = jsonObj
												.optString("isteacher", "");
										friendcount = jsonObj.optString(
												"friendcount", "");
										id = jsonObj.optString("id", "");

										teachercount = jsonObj.optString(
												"teachercount", "");
										zxphone = jsonObj
												.optString("zxphone", "");
										schoolcontact = jsonObj.optString(
												"schoolcontact", "");
										String face = jsonObj
												.optString("face", "");// 头像

										sp.putString("myIvhead", face);

										// 获取子类的id
										Children children = Children
												.getInstance();
										children.longinload(jsonObj);
										if (children.getChilds() != null && !children.getChilds().isEmpty()
												&& !children.getChilds().get(0).getId().isEmpty()) {
											List<ChildItem> childItems = children
													.getChilds();
											String id = childItems.get(0)
													.getId();
											if (!id.isEmpty()) {
												ApiHttpPostConfig
														.getInstance();
												ApiHttpPostConfig
														.setChildId(id);
												// 将生日数据保存到设置，带外部查询用
												SharedPreferencesUtil
														.getInstance(
																getApplicationContext())
														.putString("birthday",
																birthday);
												userinfo.setBirthday(birthday);
												Message msg = mHandler
														.obtainMessage(1);
												msg.arg1 = retCode;
												msg.obj = userid;
												mHandler.sendMessage(msg);

											}
										} else {
											// 没有子类的id
											// 将生日数据保存到设置，带外部查询用
											SharedPreferencesUtil
													.getInstance(
															getApplicationContext())
													.putString("birthday",
															birthday);
											userinfo.setBirthday(birthday);
											Message msg = mHandler
													.obtainMessage(1);
													msg.arg1 = 4;
													msg.obj = userid;
										
											mHandler.sendMessage(msg);
											
										}

									} else {
										// No userid is attached here; mHandler maps codes 1, 2 and
										// 3 to their own toasts and anything else to a generic
										// one.
										Message msg = mHandler
												.obtainMessage(1);
										msg.arg1 = retCode;
										mHandler.sendMessage(msg);

									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
								// An unparsable body is reported as message 3, the same as a
								// failed request.
								mHandler.sendEmptyMessage(3);
							}

						}

						@Override
						public void onDownloadStart() {
							LogUtil.d(TAG, "UserLogin onDownloadStart");

						}

						@Override
						public void onDownloadProgress(int arg0) {
							LogUtil.d(TAG, "UserLogin onDownloadProgress");

						}

						@Override
						public void onDownloadFailed() {
							// The loading dialog is closed here as well as in mHandler, which
							// closes it again when message 3 arrives.
							dismissLoadingDialog();
							Message msg = mHandler
									.obtainMessage(3);
							mHandler.sendMessage(msg);

							LogUtil.d(TAG, "UserLogin onDownloadFailed");
						}
					});

		}
	}

	/**
	 * 消息接收处理
	 */
	private Handler mHandler = new Handler() {
		// The userid carried by message 1, passed on to handleDataForSuccessed.
		private String data;

		@Override
		public void handleMessage(Message msg) {
			// 页面加载动画
			dismissLoadingDialog();
			// 上传动画
			dismissUpLoadingDialog();
			switch (msg.what) {
			//联网之前没有联网
			case 2:
				// 显示网络没有连接信息
				showNetworkDisconnectTip();
				break;

			case 1:
				// Codes 0 and 4 both count as a successful login; 4 only records that no child id
				// was found.
				retCode = msg.arg1;
				data = (String) msg.obj;
				switch (retCode) {
				case 0:// 成功
					handleDataForSuccessed(data);
					break;
				case 1:// 参数为空
					showShortToast("传入用户名或密码为空");
					break;
				case 2:// 用户不存在
					showShortToast("用户不存在,请重新登录");
					break;
				case 3:// 密码不正确
					showShortToast("密码错误");
					break;
				case 4:// 没有子类的id
					handleDataForSuccessed(data);
					break;
				default:
					showShortToast("链接失败");
					break;

				}
				break;
			case 3:// 联网失败
				MyToast.showS(getApplicationContext(), "登录失败");
				break;

			// Code 0 shows the new password, 1 means the phone was not found, 2 means a
			// verification code was sent by SMS, and any other value, including -1, shows a
			// gateway failure.
			case 10:// 得到新密码返回信息
				retCode = msg.arg1;

				switch (retCode) {
				case 0:
					// 获取新的密码
					showNewPsd();
					break;
				case 1:
					MyToast.showS(getApplicationContext(), "手机号码未找到");
					break;
				case 2:
					MyToast.showS(getApplicationContext(),
							"当前使用非注册手机卡,系统向手机发送验证码,注意查收");
					break;

				default:
					MyToast.showS(getApplicationContext(), "短信网关不可访问,修改失败");
					break;

				}

				break;
				
			default:
				break;
			}
		};

	};

	/**
	 * Leaving with the back key stops ListenNetStateService after the default back handling, as
	 * the cancel button of the network dialog does.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		//退出时候，禁止service
		Intent intentService = new Intent(this, ListenNetStateService.class);
		stopService(intentService);
	}

}
