package cn.com.zentador.xinhaijiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply box for an expert article: sends the trimmed text for the article id passed in the "id"
 * extra and returns "isupdate" = true on success, so ExpertCaseActivity reloads the replies.
 * SchoolCircleReplyActivity is the same box for a school-circle post.
 */
public class ExpertCaseReplyActivity extends BaseActivity {

	protected static final String TAG = "ExpertCaseReplyActivity";
	private Button button_send;
	private EditText tv_friend_reply;
	private String content;
	private String id;
	/** Toasts for a reply sent, refused by the server, and not sent. */
	protected String mSentText = "评论成功", mRefusedText = "评论失败", mFailedText = "发送评论失败";
	/**
	 * what 1 carries the server retCode in arg1, 2 means no network, 3 means the request failed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissUpLoadingDialog();
			switch (msg.what) {
			case 1:
				int retCode = msg.arg1;
				switch (retCode) {
				case 0:
					// Only success closes the box. Other codes keep the typed text so the user can
					// retry.
					handleDataForSuccessed();
					break;
				case 1:
					MyToast.showS(getApplicationContext(), "用户不存在,请重新登录");
					break;
				default:
					LogUtil.d(TAG, "retCode = " + retCode);
					MyToast.showS(getApplicationContext(), mRefusedText);
					break;
				}
				break;
			case 2:
				MyToast.showS(getApplicationContext(), "网络链接失败");
				break;
			case 3:
				MyToast.showS(getApplicationContext(), mFailedText);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_reply);
		init();
	}

	/**
	 * A touch not consumed by the reply box closes the screen without sending.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		// Returning true consumes the touch after closing.
		return true;
	}

	/**
	 * Result code 0 is RESULT_CANCELED; the caller looks at the "isupdate" extra.
	 */
	protected void handleDataForSuccessed() {
		MyToast.showS(getApplicationContext(), mSentText);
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
				// The trimmed text is what is sent, so leading and trailing spaces never reach the
				// server.
				content = tv_friend_reply.getText().toString().trim();
				if (!content.isEmpty()) {
					commentData(id, content);
				} else {
					MyToast.showS(getApplicationContext(), "内容不能为空");
				}
			}
		});
	}

	/** The request that sends the reply. */
	protected void send(String id, String content, IDownloadListener listener) {
		// Subclasses override this to use a different request; the Handler and result path stay
		// shared.
		getDataManager().commentData(id, content, listener);
	}

	private void commentData(String id, String content) {
		shownUpLoadingDialog("正在发送");
		send(id, content, new IDownloadListener() {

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
					// A reply without retCode becomes -1 and shows mRefusedText.
					int retCode = jo.optInt("retCode", -1);
					Message msg = mHandler.obtainMessage(1);
					msg.arg1 = retCode;
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					// An unparseable reply is reported like a failed request, with mFailedText.
					mHandler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onDownloadStart() {
				LogUtil.d(TAG, TAG + " onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int percent) {
				LogUtil.d(TAG, TAG + " onDownloadProgress");
			}

			@Override
			public void onDownloadFailed() {
				LogUtil.d(TAG, TAG + " onDownloadFailed");
				mHandler.sendEmptyMessage(3);
			}
		});
	}

}
