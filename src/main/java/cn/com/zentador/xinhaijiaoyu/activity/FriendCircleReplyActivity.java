/*
 * Lets the user type a reply to the item whose id arrives as the "id" extra, and sends it through
 * the data manager. The send button trims the text and calls ReplyData, whose listener turns each
 * outcome into a Message for mHandler: what 1 carries the server retCode in arg1, 2 means no
 * network, 3 a failed request. mHandler closes the loading dialogs and then either shows a toast
 * or, on retCode 0, returns an "isupdate" extra to the caller and finishes.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendCircleReplyActivity extends BaseActivity {

	protected static final String TAG = "FriendCircleReplyActivity";
	private Button button_send;
    private EditText tv_friend_reply;
	private String content;
	private ImageView iv_add_friend;
	private Intent intent;
	private String id;
	/**
	 * Built along with the activity, so handleMessage runs on the looper of the thread that
	 * created the activity; the listener callbacks only post messages, and all dialog and toast
	 * work happens here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			dismissUpLoadingDialog();
			switch (msg.what) {
			case 1:
				int retCode = msg.arg1;
				// Only 0 counts as success; any other code, including the -1 fallback for a
				// missing retCode, gets the failure toast.
				switch (retCode) {
				case 0:
					handleDataForSuccessed();
					break;
				default:
					showShortToast("获取失败");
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
				showShortToast("获取失败");
				break;
			}

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_reply);
		init();

	}  
	/**
	 * Activity.onTouchEvent only receives touches that no view consumed, so tapping outside the
	 * form closes the screen without sending and without setting a result.
	 */
	@Override  
	public boolean onTouchEvent(MotionEvent event) {  
	    finish();  
	  return true;  
	}  
	protected void handleDataForSuccessed() {
		showShortToast("发送信息成功");
		Intent intent = new Intent();
		intent.putExtra("isupdate", true);
		setResult(0, intent);
		finish();
	}
	private void init() {
		id = getIntent().getStringExtra("id");
		button_send = (Button) findViewById(R.id.bt_write);
	    tv_friend_reply = (EditText) findViewById(R.id.tv_friend_reply);
		button_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content = tv_friend_reply.getText().toString().trim();

				// Because the text is trimmed first, input made only of spaces becomes empty and
				// is refused here.
				if (content != null && !content.isEmpty() && content != "") {
					ReplyData(id,content);
				} else {
					showShortToast("内容不能为空");
				}

			}
		});

		
	}
	private void ReplyData(String id, String content) {
		shownUpLoadingDialog("正在发送");
		getDataManager().ReplyData(id, content,new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, TAG + " onNetworkDisconnect");
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, TAG + " json = " + json);
				try {
					JSONObject jo = new JSONObject(json);
					if (jo != null) {
						// optInt returns -1 when retCode is absent or not a number, so such a
						// reply reaches mHandler as a failure instead of throwing.
						int retCode = jo.optInt("retCode", -1);
						LogUtil.i(TAG, json);
						Message msg = mHandler.obtainMessage(1);
						msg.arg1 = retCode;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onDownloadStart() {
				LogUtil.d(TAG, "UserLogin onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int percent) {
				LogUtil.d(TAG, "UserLogin onDownloadProgress");
			}

			@Override
			public void onDownloadFailed() {
				dismissLoadingDialog();
				dismissUpLoadingDialog();
				Message msg = mHandler.obtainMessage(3);
				mHandler.sendMessage(msg);
				LogUtil.d(TAG, "UserLogin onDownloadFailed");
			}


		});
		
	}

}
