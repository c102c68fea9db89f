/*
 * Checks the two trimmed fields when the button is clicked, then publishWork shows a loading
 * dialog and hands subject and content to the data manager along with a listener. The listener
 * logs start and progress, and turns each final outcome into a message for mHandler, so the result
 * is handled on the handler's thread rather than inside the callback. handleMessage closes the
 * dialog first, then either shows a toast or, on retCode 0, takes the success path.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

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
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Teacher's form for publishing homework (subject and content). On success it sets "ispublish",
 * which HomeWorkActivity.onResume reads to reload its list, and closes.
 */
public class PublishWorkActivity extends BaseActivity {

	private static final String TAG = "PublishWorkActivity";
	private EditText work_kemu, work_neirong;
	private Button button;

	/**
	 * what 1 carries the server retCode in arg1, 2 means no network, 3 means the request failed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch so that any message, whatever its what or retCode, closes the
			// dialog opened in publishWork.
			dismissUpLoadingDialog();
			switch (msg.what) {
			case 1:
				int retCode = msg.arg1;
				switch (retCode) {
				case 0:
					handleDataForSuccessed();
					break;
				case 1:
					MyToast.showS(getApplicationContext(), "用户不存在,请重新登录");
					break;
				// Also catches -1, which onDownloadSuccessed sends when the reply has no usable
				// retCode; for example a reply of {"msg":"ok"} ends here as 发布失败.
				default:
					LogUtil.d(TAG, "retCode = " + retCode);
					MyToast.showS(getApplicationContext(), "发布失败");
					break;
				}
				break;
			case 2:
				MyToast.showS(getApplicationContext(), "网络连接失败或超时");
				break;
			case 3:
				MyToast.showS(getApplicationContext(), "发布作业失败");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_work);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.title_text)).setText("发布作业");
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		work_kemu = (EditText) findViewById(R.id.work_kemu);
		work_neirong = (EditText) findViewById(R.id.work_neirong);
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String subject = work_kemu.getText().toString().trim();
				String content = work_neirong.getText().toString().trim();
				// Both values were trimmed, so a field holding only spaces counts as empty;
				// subject is tested first, so at most one toast shows and nothing is sent.
				if (subject.equals("")) {
					MyToast.showS(getApplicationContext(), "科目不能为空");
				} else if (content.equals("")) {
					MyToast.showS(getApplicationContext(), "作业内容不能为空");
				} else {
					publishWork(subject, content);
				}
			}
		});
	}

	/**
	 * The next HomeWorkActivity.onResume sees "ispublish" and fetches the list again.
	 */
	protected void handleDataForSuccessed() {
		MyToast.showS(getApplicationContext(), "发布成功");
		SharedPreferencesUtil.getInstance(getApplicationContext()).putBoolean("ispublish", true);
		finish();
	}

	private void publishWork(String subject, String content) {
		shownUpLoadingDialog("正在发布");
		getDataManager().setPublishWorkData(subject, content, new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, TAG + " onNetworkDisconnect");
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, "发布作业 json = " + json);
				try {
					JSONObject object = new JSONObject(json);
					// optInt returns -1 for a missing or non-numeric retCode instead of throwing,
					// so such a reply still reaches the handler as what 1.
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
				LogUtil.d(TAG, TAG + " onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int progress) {
				LogUtil.d(TAG, TAG + " onDownloadProgress");
			}

			@Override
			public void onDownloadFailed() {
				LogUtil.d(TAG, TAG + " onDownloadFailed");
				// Shares what 3 with the parse failure, so both cases show the same 发布作业失败 toast.
				mHandler.sendEmptyMessage(3);
			}
		});
	}
}
