/*
 * Shows the user's exam scores in a list. Each time the screen resumes it shows a loading dialog
 * and asks the data manager for score JSON. The download callbacks parse that JSON into the shared
 * testScoreBean and post a numbered message to mHandler. The handler closes the dialogs and then
 * either fills list_score or shows a toast.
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
import android.widget.Toast;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.adapter.TestScoreAdapter;
import cn.com.zentador.xinhaijiaoyu.data.bean.TestScoreBean;
import cn.com.zentador.xinhaijiaoyu.data.bean.TestScoreItem;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TestScoreActivity extends BaseActivity {

	protected static final String TAG = "TestScoreActivity";

	private RelativeLayout rl_back;

	private ImageView iv_add_friend;

	private TestScoreAdapter adapter;

	private List<TestScoreItem> list;

	private ListView list_score;

	private ListView ls;

	private TestScoreBean testScoreBean;

	/**
	 * Built with the no-argument constructor while the activity is created, so messages run on the
	 * main thread. Every message closes both dialogs first. Code 1 carries the server retCode in
	 * arg1, code 2 means no network, and code 3 means a parse or download failure.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			dismissLoadingDialog();
			dismissUpLoadingDialog();
			switch (msg.what) {
			case 1:

				int retCode = msg.arg1;
				// Only retCode 0 fills the list; any other value, including the -1 default for a
				// missing field, shows the failure toast.
				switch (retCode) {
				case 0:
					handleDataForSuccessed();
					break;

				default:
					showShortToast("获取失败");
					break;
				}

				break;
			case 2:// 无网络链接通知
				showShortToast("网络链接失败");
				break;
			case 3:// 暂时没有考试成绩
				showShortToast("暂时没有考试成绩");
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_score);

		init();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Loading here rather than in onCreate means every return to this screen fetches the
		// scores again and replaces the adapter.
		loadData();
	}

	private void init() {

		// One bean is created here and reused by every load, so each response overwrites the
		// previous one.
		testScoreBean = new TestScoreBean();
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);

		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("考试成绩");
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		list_score = (ListView) findViewById(R.id.list_score);

	}

	private void loadData() {

		shownUpLoadingDialog("正在加载");
		getDataManager().getTestScore(new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, "ExpertCaseActivity onNetworkDisconnect");
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, "ExpertCaseActivity json = " + json);

				try {
					JSONObject obj = new JSONObject(json);
					if (obj != null) {
						int retCode = obj.optInt("retCode", -1);

						LogUtil.i(TAG, json);
						// The bean is filled before retCode is known, so a failure response still
						// replaces its contents.
						testScoreBean.load(obj);

						Message msg = mHandler.obtainMessage(1);
						msg.arg1 = retCode;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed response uses the same code 3 as a failed download, so the user
					// sees "no scores yet" in both cases.
					mHandler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onDownloadStart() {
				LogUtil.d(TAG, "UserLogin onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int progress) {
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

	protected void handleDataForSuccessed() {

		// A null score list shows a long toast and keeps the old adapter; any non-null list, even
		// an empty one, gets a new adapter.
		if (testScoreBean.getTestScoreBean() != null) {
			list = testScoreBean.getTestScoreBean();
			adapter = new TestScoreAdapter(list, TestScoreActivity.this);
			list_score.setAdapter(adapter);
		} else { // 考试成绩为空时提示
			Toast.makeText(getApplicationContext(), "当前没有考试成绩",
					Toast.LENGTH_LONG).show();
		}
	}

}
