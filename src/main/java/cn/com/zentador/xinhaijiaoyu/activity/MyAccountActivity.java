/*
 * Manages the user's own profile. init loads it once; the reply fills userInfo, and
 * handleDataForSuccessed shows it. Editing dialogs send the whole profile through updateUserInfo,
 * reusing the loaded userInfo values for the fields not being changed; a successful update
 * reloads, so the screen and userInfo again match the server. Password change and avatar upload
 * use the same ResultListener, which posts its what code with retCode in arg1. The avatar is taken
 * from the album or the camera, written to one fixed file, then uploaded; on success the new face
 * path is stored in preferences as myIvhead.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.data.bean.UserInfo;
import cn.com.zentador.xinhaijiaoyu.util.BitmapUtil;
import cn.com.zentador.xinhaijiaoyu.util.FileUtil;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MD5EncodeUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息：显示自己的资料（/GetUserBaseInfo），修改昵称和姓名、性别、手机号是否公开（/UpdateUserInfo），
 * 修改头像（/UpdateUserFace）和密码（/ChangePsw）。
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "MyAccountActivity";
	private static final String IMAGE_HOST = "http://www.school-portal.example";
	/**
	 * Passed to startActivityForResult so onActivityResult can tell an album pick from a photo.
	 */
	private static final int REQUEST_CODE_ALBUM = 0;
	private static final int REQUEST_CODE_CAMERA = 1;

	/**
	 * LOAD_RESULT, NETWORK_DISCONNECT and LOAD_FAILED come from loadData; 10 to 13 come from
	 * ResultListener. REQUEST_FAILED has no case of its own and falls to the handler's default
	 * toast.
	 */
	private static final int LOAD_RESULT = 1;
	private static final int NETWORK_DISCONNECT = 2;
	private static final int LOAD_FAILED = 3;
	private static final int UPDATE_INFO_RESULT = 10;
	private static final int CHANGE_PASSWORD_RESULT = 11;
	private static final int UPLOAD_FACE_RESULT = 12;
	private static final int REQUEST_FAILED = 13;

	private ImageView iv_head_icon;
	private TextView tv_shuzi_id, tv_number, tv_state, tv_nackname, tv_name, tv_sex;
	private LinearLayout cbl_ll_image, cbl_ll_loginname, cbl_ll_nackname, cbl_ll_sex;
	private Button act_account_right_btn;
	private FinalBitmap fb;
	private UserInfo userInfo;
	private SharedPreferencesUtil sp;

	/**
	 * Both image sources end up written here. uploadFace always sends this file.
	 */
	private File mAvartarFile;// 上传的头像文件
	/**
	 * The camera writes the full photo here. It is then scaled into mAvartarFile.
	 */
	private File mOutputFile;// 拍照的输出文件
	/** 修改密码成功后保存为记住的登录密码 */
	private String mNewPassword;

	/**
	 * 每条消息先关闭加载框。arg1 为服务器 retCode；UPLOAD_FACE_RESULT 的 obj 为新头像路径
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissUpLoadingDialog();
			// Messages sent with sendEmptyMessage carry arg1 0, but the cases those messages reach
			// do not read retCode.
			int retCode = msg.arg1;
			switch (msg.what) {
			case LOAD_RESULT:
				switch (retCode) {
				case 0:
					handleDataForSuccessed();
					break;
				case 1:
					MyToast.showS(getApplicationContext(), "用户不存在,请重新登录");
					break;
				default:
					LogUtil.d(TAG, "retCode = " + retCode);
					showShortToast("获取信息失败");
					break;
				}
				break;
			case NETWORK_DISCONNECT:
				showShortToast("联网失败");
				break;
			case LOAD_FAILED:
				showShortToast("获取信息失败");
				break;
			case UPDATE_INFO_RESULT:
				switch (retCode) {
				case 0:
					showShortToast("修改信息成功");
					// The reload refreshes userInfo, which the next edit sends back as the values
					// for the unchanged fields.
					loadData();
					break;
				default:
					showShortToast("修改信息失败");
					break;
				}
				break;
			case CHANGE_PASSWORD_RESULT:
				switch (retCode) {
				case 0:
					// 自动登录用的是记住的明文密码，改为新密码
					sp.saveLoginPassword(mNewPassword);
					showShortToast("密码修改成功");
					break;
				case 1:
					MyToast.showS(getApplicationContext(), "用户不存在,请重新登录");
					break;
				case 2:
					showShortToast("原密码错误");
					break;
				default:
					showShortToast("密码修改失败");
					break;
				}
				break;
			case UPLOAD_FACE_RESULT:
				switch (retCode) {
				case 0:
					String face = (String) msg.obj;
					// Stored under the key ChatActivity reads for the user's own avatar.
					sp.putString("myIvhead", face);
					// obj is optString("face", ""), so a reply without face leaves only the prefix
					// as the address.
					fb.display(iv_head_icon, IMAGE_HOST + face);
					showShortToast("头像修改成功");
					break;
				default:
					showShortToast("头像修改失败");
					break;
				}
				break;
			default:
				showShortToast("操作失败");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		init();
	}

	private void init() {
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("个人信息");
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);

		fb = FinalBitmap.create(getApplicationContext());
		sp = SharedPreferencesUtil.getInstance(getApplicationContext());
		// Empty until the first load succeeds. The dialogs read their current values from it.
		userInfo = new UserInfo();

		iv_head_icon = (ImageView) findViewById(R.id.iv_head_icon);
		tv_shuzi_id = (TextView) findViewById(R.id.tv_shuzi_id);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_nackname = (TextView) findViewById(R.id.tv_nackname);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		cbl_ll_image = (LinearLayout) findViewById(R.id.cbl_ll_image);
		cbl_ll_loginname = (LinearLayout) findViewById(R.id.cbl_ll_loginname);
		cbl_ll_nackname = (LinearLayout) findViewById(R.id.cbl_ll_nackname);
		cbl_ll_sex = (LinearLayout) findViewById(R.id.cbl_ll_sex);
		act_account_right_btn = (Button) findViewById(R.id.act_account_right_btn);

		cbl_ll_image.setOnClickListener(this);
		cbl_ll_loginname.setOnClickListener(this);
		cbl_ll_nackname.setOnClickListener(this);
		cbl_ll_sex.setOnClickListener(this);
		act_account_right_btn.setOnClickListener(this);

		// 相册图片压缩后与拍照图片都存为 avartar.jpg 上传
		String mAvartarSaveDir = FileUtil.getAvartarDiskCacheDir(getApplicationContext());
		File file = new File(mAvartarSaveDir);
		// Creates the directory so the camera and the bitmap save have a place to write.
		if (!file.exists()) {
			file.mkdirs();
		}
		mAvartarFile = new File(mAvartarSaveDir, "avartar.jpg");
		mOutputFile = new File(mAvartarSaveDir, "temp.jpg");

		loadData();
	}

	/**
	 * 显示资料。性别 "1" 为男、"0" 为女；手机号 "null" 为未上传
	 */
	private void handleDataForSuccessed() {
		String face = userInfo.getFace();
		// "0" or empty means no avatar, and the layout's default image stays.
		if (!"0".equals(face) && !face.isEmpty()) {
			fb.display(iv_head_icon, IMAGE_HOST + face);
		}
		tv_shuzi_id.setText(userInfo.getId());
		if (!"null".equals(userInfo.getMobile())) {
			tv_number.setText(userInfo.getMobile());
		} else {
			tv_number.setText("未上传");
		}
		tv_state.setText(userInfo.getOpenmobile() == 1 ? "公开" : "隐藏");
		tv_nackname.setText(userInfo.getNick());
		tv_name.setText(userInfo.getName());
		// A sex value other than "1" or "0" leaves the text as it was.
		if ("1".equals(userInfo.getSex())) {
			tv_sex.setText("男");
		} else if ("0".equals(userInfo.getSex())) {
			tv_sex.setText("女");
		}
	}

	private void loadData() {
		shownUpLoadingDialog("正在加载");
		// Uses the same preference key as ChatActivity for the logged-in id.
		getDataManager().GetUserBaseInfo(sp.getString("UserLoginActivityId", ""), new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				mHandler.sendEmptyMessage(NETWORK_DISCONNECT);
			}

			@Override
			public void onDownloadSuccessed(String str) {
				LogUtil.d(TAG, "MyAccountActivity =" + str);
				try {
					JSONObject obj = new JSONObject(str);
					int retCode = obj.optInt("retCode", -1);
					// userInfo 在发消息前填好，Handler 读取这个字段
					userInfo.load(obj);
					Message msg = mHandler.obtainMessage(LOAD_RESULT);
					msg.arg1 = retCode;
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(LOAD_FAILED);
				}
			}

			@Override
			public void onDownloadStart() {
			}

			@Override
			public void onDownloadProgress(int progress) {
			}

			@Override
			public void onDownloadFailed() {
				mHandler.sendEmptyMessage(LOAD_FAILED);
			}
		});
	}

	/**
	 * 提交全部资料：未修改的项按已加载的值发送，生日不在本页修改
	 */
	private void updateUserInfo(String nick, String sex, String realname, String openmobile) {
		shownUpLoadingDialog("正在更新信息");
		// Fields are sent in the order nick, sex, birthday, realname, openmobile.
		getDataManager().setUserInfo(nick, sex, userInfo.getBirthday(), realname, openmobile,
				new ResultListener(UPDATE_INFO_RESULT));
	}

	/**
	 * 当前的手机号公开设置："1" 公开，其他值都按 "0" 隐藏发送
	 */
	private String getOpenmobile() {
		// Any stored value other than 1, for example 2, is sent as "0".
		return userInfo.getOpenmobile() == 1 ? "1" : "0";
	}

	/**
	 * 把只带 retCode 的回复转给 Handler 的 what；头像回复另带 face
	 */
	private class ResultListener implements IDownloadListener {
		private int what;

		ResultListener(int what) {
			this.what = what;
		}

		@Override
		public void onNetworkDisconnect() {
			mHandler.sendEmptyMessage(NETWORK_DISCONNECT);
		}

		@Override
		public void onDownloadSuccessed(String str) {
			LogUtil.d(TAG, "what = " + what + " str = " + str);
			try {
				JSONObject obj = new JSONObject(str);
				Message msg = mHandler.obtainMessage(what);
				// A missing retCode gives -1, which each result case treats as failure.
				msg.arg1 = obj.optInt("retCode", -1);
				// face is filled for every request, but only UPLOAD_FACE_RESULT reads it.
				msg.obj = obj.optString("face", "");
				mHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
				// REQUEST_FAILED has no handler case, so the user sees the generic failure toast.
				mHandler.sendEmptyMessage(REQUEST_FAILED);
			}
		}

		@Override
		public void onDownloadStart() {
		}

		@Override
		public void onDownloadProgress(int progress) {
		}

		@Override
		public void onDownloadFailed() {
			mHandler.sendEmptyMessage(REQUEST_FAILED);
		}
	}

	/**
	 * 修改昵称和姓名
	 */
	private void showNickNameDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_modify_user_data, null);
		final EditText et_input_nackname = (EditText) view.findViewById(R.id.et_input_nackname);
		final EditText et_input_name = (EditText) view.findViewById(R.id.et_input_name);
		et_input_nackname.setText(userInfo.getNick());
		et_input_name.setText(userInfo.getName());
		new AlertDialog.Builder(this).setTitle("修改资料").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String nick = et_input_nackname.getText().toString().trim();
						String name = et_input_name.getText().toString().trim();
						// Only the nickname is required. An empty name is sent as an empty string.
						if (nick.equals("")) {
							MyToast.showS(getApplicationContext(), "昵称不能为空");
						} else {
							// Sex and phone visibility are resent as loaded, so only nickname and
							// name change.
							updateUserInfo(nick, userInfo.getSex(), name, getOpenmobile());
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 修改性别：男 "1"，女 "0"
	 */
	private void showSexDialog() {
		new AlertDialog.Builder(this).setTitle("性别")
				.setItems(new String[] { "男", "女" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The first item, male, maps to "1" and the second, female, to "0", the
						// same codes handleDataForSuccessed reads.
						String sex = which == 0 ? "1" : "0";
						updateUserInfo(userInfo.getNick(), sex, userInfo.getName(), getOpenmobile());
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 手机号是否对好友公开
	 */
	private void showOpenMobileDialog() {
		new AlertDialog.Builder(this).setTitle("手机号码")
				.setItems(new String[] { "公开", "隐藏" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 (public) maps to "1" and item 1 (hidden) to "0".
						String openmobile = which == 0 ? "1" : "0";
						updateUserInfo(userInfo.getNick(), userInfo.getSex(), userInfo.getName(),
								openmobile);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 修改密码：三项都要填，两次新密码要一致；新旧密码都按登录时的方式 MD5 后发送
	 */
	private void showPasswordDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_alert_dialog_modify_user_password, null);
		final EditText et_old_password = (EditText) view.findViewById(R.id.et_old_password);
		final EditText et_new_password = (EditText) view.findViewById(R.id.et_new_password);
		final EditText et_comfirm_password = (EditText) view.findViewById(R.id.et_comfirm_password);
		new AlertDialog.Builder(this).setTitle("修改密码").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String oldPwd = et_old_password.getText().toString();
						String newPwd = et_new_password.getText().toString();
						String comfirmPwd = et_comfirm_password.getText().toString();
						// The passwords are not trimmed, so spaces count. An empty confirmation is
						// caught by the mismatch check whenever the new password is non-empty.
						if (oldPwd.equals("") || newPwd.equals("")) {
							MyToast.showS(getApplicationContext(), "密码不能为空");
						} else if (!newPwd.equals(comfirmPwd)) {
							MyToast.showS(getApplicationContext(), "两次输入的新密码不一致");
						} else {
							changePasswd(oldPwd, newPwd);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	private void changePasswd(String oldPwd, String newPwd) {
		// Must be set before the request, because the handler saves it when the change succeeds.
		mNewPassword = newPwd;
		shownUpLoadingDialog("正在修改密码");
		// Both passwords are hashed here; the plain new password is kept only in mNewPassword.
		getDataManager().changePasswd(MD5EncodeUtil.getMD5(oldPwd), MD5EncodeUtil.getMD5(newPwd),
				new ResultListener(CHANGE_PASSWORD_RESULT));
	}

	/**
	 * 选择头像来源：相册或拍照
	 */
	private void addImage() {
		new AlertDialog.Builder(this).setTitle("修改头像")
				.setItems(new String[] { "手机相册", "拍照" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent albumIntent = new Intent();
							albumIntent.setType("image/*");
							albumIntent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(albumIntent, REQUEST_CODE_ALBUM);
							break;
						case 1:
							// The file is deleted and recreated so the camera writes into a fresh,
							// empty file. A failed createNewFile is only logged.
							if (mOutputFile.exists()) {
								mOutputFile.delete();
							}
							try {
								mOutputFile.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
							// If storage is not mounted, the camera is not started and the user is
							// told to insert a card.
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mOutputFile));
								startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
							} else {
								MyToast.showS(getApplicationContext(), "请确认已经插入SD卡");
							}
							break;
						default:
							break;
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, including a cancel from either source, shows the
		// no-image toast.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ALBUM:
				// Upload happens only when a content URI came back and it decoded to a bitmap that
				// was saved.
				if (data != null && data.getData() != null && uriSaveBitmap(data.getData())) {
					uploadFace();
				} else {
					MyToast.showS(getApplicationContext(), "选择图片文件出错");
				}
				break;
			case REQUEST_CODE_CAMERA:
				// A null bitmap is treated as an unreadable photo, and nothing is uploaded.
				Bitmap bitmap = BitmapUtil.getimage(mOutputFile.getPath());
				if (bitmap != null) {
					// Written into mAvartarFile, the file that uploadFace sends.
					BitmapUtil.saveMyBitmap2(mAvartarFile, bitmap);
					uploadFace();
				} else {
					MyToast.showS(getApplicationContext(), "选择照片出错");
				}
				break;
			default:
				break;
			}
		} else {
			MyToast.showS(getApplicationContext(), "未选择图片");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 相册图片缩小一半后存为 avartar.jpg；读不出图片时返回 false
	 */
	private boolean uriSaveBitmap(Uri uri) {
		try {
			InputStream is = getContentResolver().openInputStream(uri);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Halves each dimension; for example, a 2000×1500 image decodes as 1000×750.
			opts.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
			is.close();
			// decodeStream returns null for data that is not an image, which makes the album path
			// show its error toast.
			if (bitmap == null) {
				return false;
			}
			BitmapUtil.saveMyBitmap2(mAvartarFile, bitmap);
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void uploadFace() {
		shownUpLoadingDialog("正在上传头像");
		// The result arrives as UPLOAD_FACE_RESULT with the new face path in obj.
		getDataManager().setUserFace(mAvartarFile, new ResultListener(UPLOAD_FACE_RESULT));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.cbl_ll_image:
			addImage();
			break;
		case R.id.cbl_ll_loginname:
			// This row opens the phone-number visibility choice.
			showOpenMobileDialog();
			break;
		case R.id.cbl_ll_nackname:
			showNickNameDialog();
			break;
		case R.id.cbl_ll_sex:
			showSexDialog();
			break;
		case R.id.act_account_right_btn:
			// The title-bar button opens the password dialog.
			showPasswordDialog();
			break;
		default:
			break;
		}
	}
}
