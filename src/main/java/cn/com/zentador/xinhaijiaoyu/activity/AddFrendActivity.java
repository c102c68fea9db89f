/*
 * Fetches friend data through DataManager each time the screen resumes and shows it in a list.
 * loadData shows a loading dialog and passes a listener to the request. The listener parses the
 * JSON into the shared friend field, then posts a message: its what selects the outcome and its
 * arg1 carries the server retCode. The Handler dismisses the dialog and either fills the adapter
 * or shows a toast, so friend must be assigned before the what=1 message is sent.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.adapter.AddFriendAdapter;
import cn.com.zentador.xinhaijiaoyu.data.bean.Friend;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFrendActivity extends BaseActivity {

	private ListView ls_addfriend;

	private AddFriendAdapter adapter;

	private RelativeLayout rl_top_image_view;

	private ImageView top_image_view;
	protected static final String Tag = "AddFrendActivity";

	private Friend friend;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_friend);

		init();

	}

	/**
	 * Runs only for what=1 with retCode 0 and reads the friend parsed just before. A null friend
	 * list and an empty one show different toasts, and only a non-empty list replaces the adapter.
	 */
	protected void handleDataForSuccessed() {
		if (friend.getFriends() != null) {
			if (friend.getFriends().size() > 0) {
				adapter = new AddFriendAdapter(this, friend.getFriends());
				ls_addfriend.setAdapter(adapter);
			} else {
				MyToast.showS(getApplicationContext(), "获取数据失败");
			}
		} else {
			MyToast.showS(getApplicationContext(), "木有同班好友数据~");
		}

	}

	/**
	 * Loading here rather than in onCreate refetches the list every time the user returns to this
	 * screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}
	
	private void init() {
		rl_top_image_view = (RelativeLayout) findViewById(R.id.rl_top_image_view);
		top_image_view = (ImageView) findViewById(R.id.top_image_view);
		ls_addfriend = (ListView) findViewById(R.id.ls_addfriend);
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_back);
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("增加好友");
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	/**
	 * Every message dismisses the loading dialog first; a what=1 message with a retCode other than
	 * 0, 1 or 2, such as the -1 default, shows nothing.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissUpLoadingDialog();
			int recode = msg.arg1;
			switch (msg.what) {
			case 1:
				switch (recode) {
				case 0:
					// 数据获取成功
					handleDataForSuccessed();
					
					break;
				case 1:
					MyToast.showS(getApplicationContext(), "用户不存在,请重新登录");
					break;
				case 2:
					MyToast.showS(getApplicationContext(), "用户没有孩子数据");
					break;
				}
				break;
			case 2:
				MyToast.showS(getApplicationContext(), "网络连接失败");
				break;
			case 3:
				MyToast.showS(getApplicationContext(), "获取信息为空，请重新登录");
				break;
			}

		}
	};
	


	private void loadData() {
		shownUpLoadingDialog("正在加载");
		getDataManager().getClassmateParentListData(
				new IDownloadListener() {

					@Override
					public void onNetworkDisconnect() {
						mHandler.sendEmptyMessage(2);
					}

					@Override
					public void onDownloadSuccessed(String str) {
						if (str == null) {
							mHandler.sendEmptyMessage(3);
						} else {
							LogUtil.d(Tag, "获取添加好友 ClassmateParentList str = " + str);
							try {
								JSONObject o = new JSONObject(str);

								if (o != null) {

									friend = new Friend();

									int retCode = o.optInt("retCode",-1);

									friend.load(o);


									// arg1 is set before sending so the handler can branch on the
									// server retCode.
									Message m = mHandler.obtainMessage(1);
									m.arg1 = retCode;

									mHandler.sendMessage(m);

								}
							} catch (JSONException e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(3);
							}

						}
					}

					@Override
					public void onDownloadStart() {
						LogUtil.d(Tag, "联网onDownloadStart");

					}

					@Override
					public void onDownloadProgress(int currentProgress) {
						LogUtil.d(Tag, "联网onDownloadProgress");
					}

					// Failure dismisses the dialog here and again in the handler when what=3
					// arrives.
					@Override
					public void onDownloadFailed() {
						LogUtil.d(Tag, "联网失败");
						dismissUpLoadingDialog();
						mHandler.sendEmptyMessage(3);
					}
				});
	}

}
