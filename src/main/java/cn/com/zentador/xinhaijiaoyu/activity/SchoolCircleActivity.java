package cn.com.zentador.xinhaijiaoyu.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.adapter.SchoolCircleAdapter;
import cn.com.zentador.xinhaijiaoyu.data.bean.SchoolCircle;
import cn.com.zentador.xinhaijiaoyu.data.bean.SchoolCircleItem;
import cn.com.zentador.xinhaijiaoyu.ui.XListView;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * School-circle feed with pull to refresh and paging; start holds the id of the last post loaded
 * and is the cursor for the next page. New posts are written in a dialog on this screen.
 */
public class SchoolCircleActivity extends BaseActivity implements XListView.IXListViewListener {

	protected static final String TAG = "SchoolCircleActivity";
	private XListView mListView;
	/**
	 * 0 for a first load or a refresh, otherwise the numeric id of the last post received.
	 */
	private int start = 0;
	/** false lets the first load and later pages come from the cache; refresh and post set it. */
	private boolean fromServer = false;
	private List<SchoolCircleItem> allSchoolCircles;
	private SchoolCircleAdapter mAdapter;
	private AlertDialog writeDialog;

	/**
	 * what 1: list result, retCode in arg1 and the parsed SchoolCircle in obj; 2: no network; 3:
	 * list request failed; 4: write result, retCode in arg1; 5: write request failed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, including write results, ends the loading dialog and both list
			// indicators, so none of them stays spinning.
			dismissUpLoadingDialog();
			mListView.stopRefresh();
			mListView.stopLoadMore();
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 0:
					// obj is set only on what 1 messages, and it is read only when retCode is 0.
					handleDataForSuccessed((SchoolCircle) msg.obj);
					break;
				case 1:// 用户信息不存在
					MyToast.showS(getApplicationContext(), "用户信息不存在,请重新登录");
					break;
				case 2:// 暂无消息
					MyToast.showS(getApplicationContext(), "暂时没人发言，快去说一个吧");
					break;
				default:
					LogUtil.d(TAG, "retCode = " + msg.arg1);
					MyToast.showS(getApplicationContext(), "获取失败");
					break;
				}
				break;
			case 2:// 网络未连接
				MyToast.showS(getApplicationContext(), "网络链接失败");
				break;
			case 3:// 下载失败
				MyToast.showS(getApplicationContext(), "获取信息失败");
				break;
			case 4:
				switch (msg.arg1) {
				case 0:
					handleWriteSuccessed();
					break;
				case 1:
					MyToast.showS(getApplicationContext(), "用户信息不存在,请重新登录");
					break;
				default:
					LogUtil.d(TAG, "retCode = " + msg.arg1);
					MyToast.showS(getApplicationContext(), "发送信息失败");
					break;
				}
				break;
			case 5:
				MyToast.showS(getApplicationContext(), "发送信息失败");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden on opening. Text entry happens only in the write dialog.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_friend);
		init();
		// First load: cursor 0, and fromServer is still false, so it may be served from cache.
		loadData(String.valueOf(start));
	}

	private void init() {
		mListView = (XListView) findViewById(R.id.xlv_friend_cirle);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setDividerHeight(0);
		allSchoolCircles = new ArrayList<SchoolCircleItem>();
		mAdapter = new SchoolCircleAdapter(allSchoolCircles, this);
		mListView.setAdapter(mAdapter);

		((TextView) findViewById(R.id.title_text)).setText("同学信息");
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout rl_friend_button = (RelativeLayout) findViewById(R.id.rl_friend_button);
		rl_friend_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWriteDialog();
			}
		});
	}

	/**
	 * The write box: activity_school_circle_write shown in a dialog; a text-only post.
	 */
	private void showWriteDialog() {
		View view = View.inflate(this, R.layout.activity_school_circle_write, null);
		final EditText text_write = (EditText) view.findViewById(R.id.text_write);
		Button button_send = (Button) view.findViewById(R.id.button_send);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("撰写信息");
		builder.setView(view);
		// A new dialog replaces the field on each tap. handleWriteSuccessed dismisses only the
		// latest one.
		writeDialog = builder.create();
		button_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = text_write.getText().toString().trim();
				if (content.equals("")) {
					MyToast.showS(getApplicationContext(), "内容不能为空");
				} else {
					writeData(content);
				}
			}
		});
		writeDialog.show();
	}

	/**
	 * After a post the dialog closes and the feed reloads from the newest post, from the server.
	 */
	protected void handleWriteSuccessed() {
		MyToast.showS(getApplicationContext(), "发送信息成功");
		// Dismissed before reload so the refreshed feed is visible behind it.
		if (writeDialog != null) {
			writeDialog.dismiss();
		}
		reload();
	}

	/**
	 * Appends one page; the last post's id becomes the cursor for the next page.
	 */
	protected void handleDataForSuccessed(SchoolCircle schoolCircle) {
		List<SchoolCircleItem> items = schoolCircle.getSchoolCircleItems();
		if (items != null) {
			// Once a page has arrived, later load-more pages may come from the cache again.
			fromServer = false;
			// Example: last item id "57" sets start to 57, and the next onLoadMore sends "56".
			start = Integer.parseInt(items.get(items.size() - 1).getId());
			LogUtil.d(TAG, "最后的id = " + start);
			// Items are appended, so the feed keeps the order pages arrived in. Only reload clears
			// it.
			allSchoolCircles.addAll(items);
			mAdapter.notifyDataSetChanged();
		} else {
			MyToast.showS(getApplicationContext(), "暂时没信息，快去写一个吧");
		}
	}

	/**
	 * A reply (request code 0) that returns "isupdate" = true reloads the feed from the server.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the reply screen closes without a result, such as going back. Other
		// request codes are ignored.
		if (data != null && requestCode == 0 && data.getBooleanExtra("isupdate", false)) {
			reload();
		}
	}

	private void reload() {
		// Cursor and fromServer must be set before loadData, which reads fromServer when it is
		// called.
		start = 0;
		fromServer = true;
		// Cleared and redrawn first, so old rows are not shown with the new first page or
		// duplicated by it.
		allSchoolCircles.clear();
		mAdapter.notifyDataSetChanged();
		loadData(String.valueOf(start));
	}

	@Override
	public void onRefresh() {
		reload();
	}

	/**
	 * Sends the last id minus one, so the last post shown is not returned again.
	 */
	@Override
	public void onLoadMore() {
		// With nothing loaded yet (start 0), this sends "-1".
		loadData(String.valueOf(start - 1));
	}

	/**
	 * The parameter shadows the field. It is the value sent, which may be start - 1.
	 */
	private void loadData(String start) {
		LogUtil.d(TAG, "是否从网络获取。fromServer = " + fromServer);
		shownUpLoadingDialog("正在加载");
		getDataManager().getSchoolChatList(start, new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, TAG + " onNetworkDisconnect");
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, TAG + " json = " + json);
				try {
					JSONObject object = new JSONObject(json);
					SchoolCircle schoolCircle = new SchoolCircle();
					// Parsed before retCode is checked. The result is passed along even when the
					// code is nonzero.
					schoolCircle.load(object);
					Message msg = mHandler.obtainMessage(1);
					// A missing retCode becomes -1 and shows "获取失败". Code 2 means the feed is
					// empty.
					msg.arg1 = object.optInt("retCode", -1);
					msg.obj = schoolCircle;
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON is treated like a failed download (what 3).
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
		}, fromServer);
	}

	private void writeData(String content) {
		shownUpLoadingDialog("正在提交");
		getDataManager().schoolCircleWrite(content, new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, TAG + " onNetworkDisconnect");
				// Shares what 2 with list loads, so a failed post shows the same network toast.
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, "发表 json = " + json);
				try {
					JSONObject object = new JSONObject(json);
					Message msg = mHandler.obtainMessage(4);
					// A missing retCode becomes -1 and shows "发送信息失败".
					msg.arg1 = object.optInt("retCode", -1);
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(5);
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
				mHandler.sendEmptyMessage(5);
			}
		});
	}
}
