/*
 * Shows a paged list of expert articles and opens the chosen one in ExpertCaseActivity, passing
 * its id and avatar. init builds a "load more" footer and fetches the first page, and each click
 * on the footer advances the page counter start and fetches again. The download callback parses
 * the JSON into expercase and posts codes to mHandler. On the main thread mHandler replaces or
 * extends experCases, rebuilds the adapter and scrolls to where the new page begins.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.XinHaiApplication;
import cn.com.zentador.xinhaijiaoyu.adapter.ExperCaseAdapter;
import cn.com.zentador.xinhaijiaoyu.data.bean.ExpertCase;
import cn.com.zentador.xinhaijiaoyu.data.bean.ExpertCaseItem;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertCaseListActivity extends BaseActivity {

	protected static final String TAG = "ExpertCaseListActivity";
	private TextView mTvReload;
	private ListView list_specialist;
	/**
	 * Page value sent to getExpertCaseList: 0 at first, 2 after the first footer click, then 3, 4
	 * and so on.
	 */
	private int start = 0;
	/**
	 * Counts footer clicks after the first one; it is used to scroll to the start of the newest
	 * page.
	 */
	private int currentItem = 0;
	private ExpertCase expercase;
	private RelativeLayout rl_back;
	private boolean formServer;
	private ExperCaseAdapter adapter;
	private Boolean isFirst = true;
	private TextView tv_begin;
	private TextView tv_exper_case;
	/**
	 * All items loaded so far. After the first page it is the list held by expercase itself, and
	 * later pages are added to that same list.
	 */
	List<ExpertCaseItem> experCases = null;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			dismissUpLoadingDialog();
			switch (msg.what) {
			case 1:// 数据正确
			{
				int retCode = msg.arg1;
				switch (retCode) {
				case 0:
					handleDataForSuccessed();
					break;
				default:
					showShortToast("获取数据失败");
					break;
				}
			}
				break;
			case 2:// 获取网络出错
				showShortToast("网路链接失败");
				break;
			case 3:
				showShortToast("登录失败");
				break;
			// Posted when the response has no data array or an empty one; the current list stays
			// as it is.
			case 10:
				showShortToast("空数据");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_specialist_sngle);
		init();
	}

	protected void handleDataForSuccessed() {
		// An empty page changes only the status text. The first page, or any page arriving before a
		// list exists, replaces the list and later pages are appended to it.
		if (expercase.getExperCases().size() > 0) {
			if (isFirst || experCases == null) {
				experCases = expercase.getExperCases();
			} else {
				experCases.addAll(expercase.getExperCases());
			}
			// A new adapter is set on every page, so the scroll position is restored with
			// setSelection below.
			adapter = new ExperCaseAdapter(experCases,
					getApplicationContext());
			list_specialist.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			if (isFirst) {
				list_specialist.setSelection(0);
			} else {
				// Assumes ten items per page. After the first load-more, currentItem is 0 and the
				// list jumps to position 9; after the second it jumps to 19.
				list_specialist.setSelection((currentItem + 1) * 10 - 1);
			}
			// One Intent is reused for every click, and each click overwrites the same two extras
			// before starting the activity.
			final Intent intent = new Intent(
					ExpertCaseListActivity.this,
					ExpertCaseActivity.class);
			AdapterView.OnItemClickListener itemlistener = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 列表显示的是所有已加载的条目
					intent.putExtra(
							"text_content_id",
							experCases.get(position).getId());
					intent.putExtra(
							"face",
							experCases.get(position).getFace());
					startActivity(intent);
				}
			};

			list_specialist.setOnItemClickListener(itemlistener);
		} else {
			tv_begin.setText("获取数据失败");
		}

	}

	/**
	 * Title: init Description:控件初始化
	 */
	private void init() {
		formServer = false;
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		((TextView) findViewById(R.id.title_text)).setText("专家视角");
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExpertCaseListActivity.this.finish();
			}
		});
		list_specialist = (ListView) findViewById(R.id.list_specialist);
		list_specialist.setDividerHeight(0);
		mTvReload = new TextView(this);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				XinHaiApplication.mScreenHeight * 1 / 12);
		mTvReload.setLayoutParams(lp);
		mTvReload.setGravity(Gravity.CENTER);
		mTvReload.setTextAppearance(this,
				android.R.style.TextAppearance_Medium);
		mTvReload.setText("加载更多数据");
		mTvReload.setPadding(0, 10, 0, 10);
		mTvReload.setBackgroundColor(Color.GRAY);
		mTvReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTvReload.setText(R.string.loadinng);
				// The first click jumps start from 0 to 2 and leaves currentItem at 0. Each later
				// click raises both by one.
				if (start == 0) {
					start += 2;
				} else {
					start += 1;
					currentItem += 1;
				}
				// Clearing isFirst makes the next successful page append to experCases instead of
				// replacing it.
				isFirst = false;
				loadData();
			}

		});
		list_specialist.addFooterView(mTvReload);
		loadData();
	}

	private void loadData() {
		shownUpLoadingDialog("正在加载");
		getDataManager().getExpertCaseList(String.valueOf(start),
				new IDownloadListener() {

					@Override
					public void onNetworkDisconnect() {
						LogUtil.d(TAG, "UserLogin onNetworkDisconnect");
						mHandler.sendEmptyMessage(2);
					}

					@Override
					public void onDownloadSuccessed(String json) {
						LogUtil.d(TAG, "ExperCast json = " + json);
						try {
							JSONObject jObj = new JSONObject(json);
							if (jObj != null) {
								int retCode = jObj.optInt(
										"retCode", -1);
								JSONArray arrayData = jObj
										.optJSONArray("data");
								// A missing or empty array goes to message 10; the list stays.
								if (arrayData != null && arrayData.length() > 0) {
									expercase = new ExpertCase();
									expercase.load(jObj);

									Message message = mHandler
											.obtainMessage(1);
									message.arg1 = retCode;
									mHandler.sendMessage(message);
								} else {

									Message message = mHandler
											.obtainMessage(10);

									mHandler.sendMessage(message);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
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
						Message message = mHandler.obtainMessage(3);
						mHandler.sendMessage(message);
						LogUtil.d(TAG, "UserLogin onDownloadFailed");
					}

				}, formServer);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
