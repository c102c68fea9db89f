/*
 * Lets the user send a complaint text about the item whose "id" arrives as an intent extra.
 * Tapping the send button reads the text field and, if it is not empty, CommitData shows an upload
 * dialog and passes the text and id to the data manager. The network callbacks only post messages
 * to mHandler. mHandler closes the dialogs and shows a toast for the outcome.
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

import org.json.JSONException;
import org.json.JSONObject;

public class WorkAskAppeal extends BaseActivity {

	protected static final String TAG = "WorkAskAppeal";
	private TextView title_text;
	private RelativeLayout rl;
	private String id;
	private String content;
	private Button button_write;
	private TextView text_write;
	/**
	 * Created on the main thread with the no-argument constructor, so messages from the callbacks
	 * are handled on the UI thread. what 1 carries the server's retCode in arg1, 2 means no
	 * network, and 3 means the request failed. Every message first closes both dialogs.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			dismissUpLoadingDialog();
			switch (msg.what) {
			case 1:
				// Only 0 counts as success. A reply without retCode arrives as -1 and shows the
				// failure toast.
				int retCode = msg.arg1;
				switch (retCode) {
				case 0:
					handleDataForSuccessed();

					break;
				default:
					showShortToast("投诉失败");
					break;
				}
				break;

			case 2:
				showShortToast("网路链接失败");
				break;
			case 3:
				showShortToast("发送信息失败");
				break;
			default:
				showShortToast("投诉失败");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_ask_appeal);
		init();
	}

	protected void handleDataForSuccessed() {
		MyToast.showS(getApplicationContext(), "投诉成功等待人工审核");
	}

	private void init() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("作业详细");
		rl = (RelativeLayout) findViewById(R.id.rl_back);
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		id = getIntent().getStringExtra("id");
		// This must run before the listener is attached, because it assigns button_write and
		// text_write.
		findviewbyid();
		button_write.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				content = text_write.getText().toString();
				// toString() never returns null, so only the length test matters. The text is not
				// trimmed, so a single space is accepted.
				if (content != null && content.length() > 0) {
					CommitData(content, id);
				} else {
					showShortToast("内容不能为空");
				}

			}
		});

	}

	protected void CommitData(String content, String id) {
		shownUpLoadingDialog("正在投诉");
		getDataManager().WorkaskAppeal(content, id,
				new IDownloadListener() {

					@Override
					public void onNetworkDisconnect() {
						LogUtil.d(TAG, "FriendCircleWriteActivity onNetworkDisconnect");
						mHandler.sendEmptyMessage(2);
					}

					@Override
					public void onDownloadSuccessed(String json) {
						LogUtil.d(TAG, "FriendCircleWriteActivity json = " + json);
						try {
							JSONObject object = new JSONObject(json);
							if (object != null) {
								// A missing retCode defaults to -1, which the handler treats as
								// failure.
								int retCode = object.optInt("retCode", -1);
								LogUtil.i(TAG, json);
								Message message = mHandler
										.obtainMessage(1);
								message.arg1 = retCode;
								mHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onDownloadStart() {
						LogUtil.d(TAG, " onDownloadStart");

					}

					@Override
					public void onDownloadProgress(int percent) {
						LogUtil.d(TAG, " onDownloadProgress");

					}

					@Override
					public void onDownloadFailed() {
						dismissLoadingDialog();
						dismissUpLoadingDialog();
						Message message = mHandler
								.obtainMessage(3);
						mHandler.sendMessage(message);
						LogUtil.d(TAG, " onDownloadFailed");
					}

				});
	}

	private void findviewbyid() {
		text_write = (EditText) findViewById(R.id.text_write);
		button_write = (Button) findViewById(R.id.button_send2);

	}
}
