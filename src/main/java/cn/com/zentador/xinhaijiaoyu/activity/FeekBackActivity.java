/*
 * Collects feedback text, an optional name and an optional contact, and submits them with the
 * app's version name through the data manager. The listener posts each outcome to mHandler. On
 * retCode 0 the handler thanks the user and closes the page; any other outcome shows a toast and
 * leaves the form filled in.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.XinHaiApplication;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈：填写内容（必填）、姓名和联系方式后提交，成功后关闭
 */
public class FeekBackActivity extends BaseActivity {

	private static final String TAG = "FeekBackActivity";
	private EditText edit_content, et_author, et_tel;
	private Button button_submit;

	/**
	 * what 1 带服务器 retCode（arg1），2 为网络未连接，3 为请求失败
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closed first for every outcome, since each one ends the single submission.
			dismissUpLoadingDialog();
			switch (msg.what) {
			case 1:
				int retCode = msg.arg1;
				switch (retCode) {
				case 0:
					MyToast.showS(getApplicationContext(), "提交成功，感谢您的反馈");
					// The page closes only on success. On failure the typed text stays so the user
					// can submit again.
					finish();
					break;
				default:
					LogUtil.d(TAG, "retCode = " + retCode);
					// A non-zero retCode is logged. Parse and transport failures in case 3 show
					// the same toast without the code.
					showShortToast("提交失败");
					break;
				}
				break;
			case 2:
				showShortToast("网络链接失败");
				break;
			case 3:
				showShortToast("提交失败");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feekback_back);
		init();
	}

	private void init() {
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("意见反馈");
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		edit_content = (EditText) findViewById(R.id.edit_content);
		et_author = (EditText) findViewById(R.id.et_author);
		et_tel = (EditText) findViewById(R.id.et_tel);
		button_submit = (Button) findViewById(R.id.button_submit);
		button_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = edit_content.getText().toString().trim();
				// Only the content is required. Name and contact are trimmed and may be sent as
				// empty strings.
				if (content.equals("")) {
					MyToast.showS(getApplicationContext(), "反馈内容不能为空");
				} else {
					feekBack(content, et_author.getText().toString().trim(),
							et_tel.getText().toString().trim());
				}
			}
		});
	}

	/**
	 * product 为本机软件版本
	 */
	private void feekBack(String content, String author, String contact) {
		shownUpLoadingDialog("正在提交");
		// The argument order is content, author, version, contact, which differs from feekBack's
		// own parameter order.
		getDataManager().FeekBack(content, author, XinHaiApplication.mLocalVersionName, contact,
				new IDownloadListener() {

					@Override
					public void onNetworkDisconnect() {
						mHandler.sendEmptyMessage(2);
					}

					@Override
					public void onDownloadSuccessed(String json) {
						LogUtil.d(TAG, "FeekBack json = " + json);
						try {
							JSONObject object = new JSONObject(json);
							// A missing retCode gives -1, which takes the failure toast.
							int retCode = object.optInt("retCode", -1);
							Message msg = mHandler.obtainMessage(1);
							msg.arg1 = retCode;
							mHandler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(3);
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
						mHandler.sendEmptyMessage(3);
					}
				});
	}
}
