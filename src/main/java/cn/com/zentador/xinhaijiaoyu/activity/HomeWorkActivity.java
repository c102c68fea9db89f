/*
 * Shows the current child's homework in a ListView. On creation it requests the full homework
 * feed, or, when "homeworkfirst" is false, the feed for the stored "homeworkid". Each download
 * callback parses the JSON into a HomeWork and posts it to mHandler, which closes the loading
 * dialog and, on retCode 0, passes it to handleDataForSuccessed to merge with rows cached in
 * HomeworkDB, remove duplicates and bind. The preference flags "homeworkfirst", "homeworkid" and
 * "ispublish" carry state between visits. An inner expandable adapter fetches a date's homework
 * when a group other than the first is expanded.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.adapter.HomeWorkAdapter;
import cn.com.zentador.xinhaijiaoyu.data.bean.HomeWork;
import cn.com.zentador.xinhaijiaoyu.data.bean.HomeWorkItem;
import cn.com.zentador.xinhaijiaoyu.data.port.ApiHttpPostConfig;
import cn.com.zentador.xinhaijiaoyu.db.dao.HomeworkDB;
import cn.com.zentador.xinhaijiaoyu.util.DateUtils;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkActivity extends BaseActivity {
	protected static final String TAG = "HomeWorkActivity";
	private ExpandableListView elv_home_work;
	private ListView ls_home_work;
	private HomeWorkAdapter adapter;
	/**
	 * Cached rows for the current child, read in initData.
	 */
	private List<HomeWorkItem> homeWrok;
	/**
	 * Points to the same list object as homeWrok, because removeDuplicate edits its argument in
	 * place and returns it.
	 */
	private List<HomeWorkItem> removeDuplicate;
	/**
	 * Copy of the "homeworkfirst" preference taken in init. handleDataForSuccessed reads it to
	 * choose its branch, and it is never updated afterwards, so one instance always takes the same
	 * path.
	 */
	private boolean homeworkfirsh;

	private List<HomeWork> homeworks;
	/**
	 * Written by loadData2 and read by HomeWorkAdapter2 as the source of every group's children.
	 */
	private HomeWork homework;
	/**
	 * Date strings indexed by group position. Each is parsed with java.sql.Date.valueOf, so it
	 * must be in yyyy-mm-dd form.
	 */
	private String[] MyDate;
	private HomeworkDB db;
	private SharedPreferencesUtil sp;
	private Button publishWork;
	private Button right_btn;
	private HomeWorkAdapter2 HomeWorkadapter;
	private MediaPlayer mediaPlayer;
	private String date = "";
	private RelativeLayout rl_back;

	/**
	 * Created in a field initializer, so it binds to the looper of the thread that builds the
	 * activity. The download callbacks only post messages here, and all UI work happens in
	 * handleMessage.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Runs for every message kind, so each outcome closes the loading dialog.
			dismissUpLoadingDialog();
			// arg1 and obj are filled only for what 1. Messages 2 and 3 are empty, so data is null
			// there and is not used.
			int recode = msg.arg1;
			HomeWork data = (HomeWork) msg.obj;

			switch (msg.what) {
			case 1:// 数据获取成功
				switch (recode) {
				case 0:// 获取成功
					handleDataForSuccessed(data);
					break;
				case 1:// 用户不存在
					MyToast.showS(getApplicationContext(), "用户不存在,请重新登录");
					break;
				case 2:// 用户没有孩子数据
					MyToast.showS(getApplicationContext(), "用户没有孩子数据");
					break;
				default:
					break;
				}
				break;
			case 2:// 网络链接断开或者链接超时
				MyToast.showS(getApplicationContext(), "网络连接失败或超时");
				break;
			case 3:// 没有数据
				MyToast.showS(getApplicationContext(), "当天没有家庭作业");
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_work);
		// init starts the asynchronous request before initData creates db. The reply is handled
		// later through the handler, after onCreate has finished, so db exists by the time
		// handleDataForSuccessed uses it.
		init();
		initData();
	}

	private void initData() {
		db = new HomeworkDB(getApplicationContext());
		homeWrok = new ArrayList<HomeWorkItem>();
		// Replaces the empty list created just above with the list read from the database.
		homeWrok = db.getHomeWrok(ApiHttpPostConfig.getChildId());

		removeDuplicate = removeDuplicate(homeWrok);
		homeworks = new ArrayList<HomeWork>();
		// The returned string is discarded.
		DateUtils.nDaysAfterOneDateString(DateUtils.getCurrentDate(), -1);

	}

	/**
	 * Handles a retCode 0 reply on the main thread. The cache size is read before anything is
	 * saved, so the threshold check at the end uses the count from before this reply.
	 */
	protected void handleDataForSuccessed(HomeWork data) {
		int homeWorkSize = db.getHomeWorkSize();
		// No homework in the reply: the cached rows are appended to the reply's list and shown,
		// with a "no homework today" toast.
		if (data.getHomeworks() == null || data.getHomeworks().equals("")) {
			List<HomeWorkItem> homeWrok2 = db.getHomeWrok(ApiHttpPostConfig
					.getChildId());

			for (int i = 0; i < homeWrok2.size(); i++) {
				data.getHomeworks().add(homeWrok2.get(i));
			}
			adapter = new HomeWorkAdapter(data.getHomeworks(), this);
			ls_home_work.setAdapter(adapter);

			HomeWorkItem homeWorkItem = data.getHomeworks().get(0);
			homeWorkItem.getId();
			MyToast.showS(getApplicationContext(), "当天没有作业");

		} else {
			// Not a first load: the reply is saved first and the cache is then reread, so the
			// merged list holds the reply's items plus their stored copies. removeDuplicate then
			// keeps the first item for each content, realname and subject triple.
			if (!homeworkfirsh) {
				db.saveHomeWork(data);
				List<HomeWorkItem> homeWrok2 = db.getHomeWrok(ApiHttpPostConfig
						.getChildId());

				for (int i = 0; i < homeWrok2.size(); i++) {
					data.getHomeworks().add(homeWrok2.get(i));
				}
				List<HomeWorkItem> homeworks2 = data.getHomeworks();
				List<HomeWorkItem> removeDuplicate2 = removeDuplicate(homeworks2);

				adapter = new HomeWorkAdapter(removeDuplicate2, this);
				ls_home_work.setAdapter(adapter);

				// The list here has already been deduplicated in place. Its first id is stored for
				// the next visit's loadDataId request.
				if (data.getHomeworks().size() > 0) {
					HomeWorkItem homeWorkItem = data.getHomeworks().get(0);
					String id = homeWorkItem.getId();
					sp.putString("homeworkid", id);
				}
			} else {
				// First load: the reply is shown as it is, then "homeworkfirst" is cleared and the
				// reply is saved.
				adapter = new HomeWorkAdapter(data.getHomeworks(), this);
				ls_home_work.setDividerHeight(0);
				ls_home_work.setAdapter(adapter);

				if (data.getHomeworks().size() > 0) {
					HomeWorkItem homeWorkItem = data.getHomeworks().get(0);
					String id = homeWorkItem.getId();
					sp.putString("homeworkid", id);
				}
				sp.putBoolean("homeworkfirst", false);
				db.saveHomeWork(data);
			}
		}

		ls_home_work.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.d(TAG, "item 被点击了" + position);

			}
		});

		// 本地缓存过多时清空并在下次进入时重新加载
		if (homeWorkSize > 100) {
			db.DelHomeWork();
			sp.putBoolean("homeworkfirst", true);
			sp.putBoolean("ispublish", true);
		}

	}

	/**
	 * Deduplicates in place in O(n²). For each i, j walks from the end down to i+1, removing
	 * matches. Walking backwards means a removal never shifts an index not yet visited. Example:
	 * with [A, B, A2, A3], where A2 and A3 match A, i=0 removes A3 and then A2, leaving [A, B].
	 * Lists with zero or one item are returned unchanged.
	 */
	public static List<HomeWorkItem> removeDuplicate(List<HomeWorkItem> list) {
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				boolean flog = list.get(i).getContent()
						.equals(list.get(j).getContent());
				boolean flog2 = list.get(i).getRealname()
						.equals(list.get(j).getRealname());

				boolean flog3 = list.get(i).getSubject()
						.equals(list.get(j).getSubject());

				if (flog && flog2 && flog3) {
					list.remove(j);
				}
			}
		}
		return list;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so a set flag adds a second full request. The
		// flag is cleared so the reload happens once.
		boolean ispublish = sp.getBoolean("ispublish", false);
		if (ispublish) {
			loadData();
			sp.putBoolean("ispublish", false);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void init() {
		sp = SharedPreferencesUtil.getInstance(this.getApplicationContext());
		// Defaults to true when the preference has never been written.
		homeworkfirsh = sp.getBoolean("homeworkfirst", true);
		if (homeworkfirsh) {
			loadData();
		} else {
			// Falls back to an empty id when none has been stored.
			String homeworkid = sp.getString("homeworkid", "");
			loadDataId(homeworkid);

		}

		homeworks = new ArrayList<HomeWork>();
		ls_home_work = (ListView) this.findViewById(R.id.ls_home_work);
		publishWork = (Button) this.findViewById(R.id.publishWork);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		TextView textView = (TextView) findViewById(R.id.title_text);
		textView.setText("家庭作业");

		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 仅老师登录时显示发布作业按钮
		if (SharedPreferencesUtil.getInstance(getApplicationContext())
				.getString("isTeacher", "").equals("1")) {
			publishWork.setVisibility(View.VISIBLE);

			// Built once and reused for every click.
			final Intent intent = new Intent(this, PublishWorkActivity.class);
			publishWork.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(intent);
				}
			});
		}

	}

	/**
	 * Requests the full feed. Each callback only posts to mHandler: 1 for a parsed reply (retCode
	 * in arg1, HomeWork in obj), 2 for a lost network, 3 for a null body or a failed request. A
	 * JSONException is only printed and posts nothing.
	 */
	private void loadData() {
		shownUpLoadingDialog("正在获取作业");
		getDataManager().getHomeWorkData(new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				// 网络连接断开
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String str) {
				// 请求成功
				if (str == null) {
					mHandler.sendEmptyMessage(3);
				} else {
					LogUtil.d(TAG, "homework str = " + str);
					try {
						JSONObject object = new JSONObject(str);
						if (object != null) {

							HomeWork homework = new HomeWork();

							// 得到响应的retCode 获取成功 0
							int retCode = object.optInt("retCode", -1);
							homework.load(object);

							Message msg = mHandler.obtainMessage(1);
							msg.arg1 = retCode;
							msg.obj = homework;
							mHandler.sendMessage(msg);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onDownloadStart() {
				LogUtil.d(TAG, "联网onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int progress) {
				LogUtil.d(TAG, "联网onDownloadProgress");

			}

			@Override
			public void onDownloadFailed() {
				// 数据接口加载失败
				LogUtil.d(TAG, "获取数据失败");
				dismissLoadingDialog();
				Message msg1 = mHandler.obtainMessage(3);
				mHandler.sendMessage(msg1);

			}
		});
	}

	/**
	 * Same message flow as loadData, but the request carries the stored homework id.
	 */
	private void loadDataId(String homeworkid) {
		shownUpLoadingDialog("正在获取作业");
		getDataManager().getHomeWorkData(homeworkid, new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				// 网络连接断开
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String str) {
				// 请求成功
				if (str == null) {
					mHandler.sendEmptyMessage(3);
				} else {
					LogUtil.d(TAG, "homework str = " + str);
					try {
						JSONObject object = new JSONObject(str);
						if (object != null) {

							HomeWork homework = new HomeWork();

							// 得到响应的retCode 获取成功 0
							int retCode = object.optInt("retCode", -1);
							homework.load(object);

							Message msg = mHandler.obtainMessage(1);
							msg.arg1 = retCode;
							msg.obj = homework;

							mHandler.sendMessage(msg);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onDownloadStart() {
				LogUtil.d(TAG, "联网onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int progress) {
				LogUtil.d(TAG, "联网onDownloadProgress");

			}

			@Override
			public void onDownloadFailed() {
				// 数据接口加载失败
				LogUtil.d(TAG, "获取数据失败");
				dismissLoadingDialog();
				Message msg1 = mHandler.obtainMessage(3);
				mHandler.sendMessage(msg1);

			}
		});
	}

	/**
	 * Same request and message flow as loadData.
	 */
	private void loadData3() {
		shownUpLoadingDialog("正在获取作业");
		getDataManager().getHomeWorkData(new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				// 网络连接断开
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String str) {
				// 请求成功
				if (str == null) {
					mHandler.sendEmptyMessage(3);
				} else {
					LogUtil.d(TAG, "homework str = " + str);
					try {
						JSONObject object = new JSONObject(str);
						if (object != null) {

							HomeWork homework = new HomeWork();

							// 得到响应的retCode 获取成功 0
							int retCode = object.optInt("retCode", -1);
							homework.load(object);

							Message msg = mHandler.obtainMessage(1);
							msg.arg1 = retCode;
							msg.obj = homework;

							mHandler.sendMessage(msg);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onDownloadStart() {
				LogUtil.d(TAG, "联网onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int progress) {
				LogUtil.d(TAG, "联网onDownloadProgress");

			}

			@Override
			public void onDownloadFailed() {
				// 数据接口加载失败
				LogUtil.d(TAG, "获取数据失败");
				dismissLoadingDialog();
				Message msg1 = mHandler.obtainMessage(3);
				mHandler.sendMessage(msg1);

			}
		});
	}

	/**
	 * Requests homework for one date. Unlike the other loaders, it stores the parsed reply in the
	 * homework field that HomeWorkAdapter2 reads, as well as posting it.
	 */
	private void loadData2(final String date) {
		shownUpLoadingDialog("正在加载");
		getDataManager().getHomeWorkData2(date, new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				// 网络连接断开
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String str) {
				// 请求成功
				if (str == null) {
					mHandler.sendEmptyMessage(3);
				} else {
					LogUtil.d(TAG, "homework str = " + str);
					try {
						JSONObject object = new JSONObject(str);
						if (object != null) {

							homework = new HomeWork();

							// 得到响应的retCode 获取成功 0
							int retCode = object.optInt("retCode", -1);
							homework.load(object);
							Message msg = mHandler.obtainMessage(1);
							msg.arg1 = retCode;
							msg.obj = homework;

							mHandler.sendMessage(msg);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onDownloadStart() {
				LogUtil.d(TAG, "联网onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int progress) {
				LogUtil.d(TAG, "联网onDownloadProgress");

			}

			@Override
			public void onDownloadFailed() {
				// 数据接口加载失败
				LogUtil.d(TAG, "获取数据失败");
				dismissLoadingDialog();
				Message msg1 = mHandler.obtainMessage(3);
				mHandler.sendMessage(msg1);

			}
		});
	}

	/**
	 * Opens PublishWorkActivity. Its single View parameter matches the signature of a layout
	 * android:onClick handler.
	 */
	public void publishWork(View v) {
		Intent intent = new Intent(this, PublishWorkActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Reset before super so that the next creation of this activity starts with a full load.
		sp.putBoolean("homeworkfirst", true);
		super.onDestroy();
	}

	/**
	 * View holders stored in each row's tag so that recycled rows skip findViewById.
	 */
	class GroupHolder {
		TextView tv_time;
		ImageView imageView;
	}

	class HomeWorkHolder {
		TextView text_realname;
		TextView text_content;
		TextView text_subject;
	}

	/**
	 * Expandable adapter with a fixed seven date groups. Every group lists the children of the
	 * same homework field, indexed by child position only.
	 */
	public class HomeWorkAdapter2 extends BaseExpandableListAdapter {
		private LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());

		@Override
		public int getChildrenCount(int groupPosition) {
			return homework.getHomeworks().size();
		}

		@Override
		public int getGroupCount() {
			// Fixed at seven, so MyDate must hold at least seven entries.
			return 7;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder groupHolder = null;
			if (null == convertView) {
				groupHolder = new GroupHolder();
				convertView = inflater.inflate(R.layout.group, null);
				groupHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				groupHolder.imageView = (ImageView) convertView
						.findViewById(R.id.image);

				groupHolder.tv_time.setTextSize(15f);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			// The label is the group's date string followed by the weekday that DateUtils computes
			// from it.
			groupHolder.tv_time.setText(MyDate[groupPosition] + " "
					+ DateUtils.DateToWeek(Date.valueOf(MyDate[groupPosition])));
			groupHolder.tv_time.setTextColor(getResources().getColor(
					R.color.BLACK));
			// The arrow icon follows the group's expanded state on each bind.
			if (isExpanded) {

				groupHolder.imageView
						.setImageResource(R.drawable.expanded);
			} else {

				groupHolder.imageView
						.setImageResource(R.drawable.collapse);
			}

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			HomeWorkHolder holder;
			View view;
			// A convertView is reused only if it is a RelativeLayout, whose tag is expected to
			// hold a HomeWorkHolder. Otherwise a new row is inflated.
			if (convertView == null || !(convertView instanceof RelativeLayout)) {
				view = View.inflate(
						HomeWorkActivity.this.getApplicationContext(),
						R.layout.listview_homework_item, null);
				holder = new HomeWorkHolder();
				holder.text_subject = (TextView) view
						.findViewById(R.id.text_subject);
				holder.text_content = (TextView) view
						.findViewById(R.id.text_content);

				holder.text_content.setTextColor(getResources().getColor(
						R.color.BLACK));

				holder.text_realname = (TextView) view
						.findViewById(R.id.text_realname);

				holder.text_realname.setTextColor(getResources().getColor(
						R.color.BLACK));

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (HomeWorkHolder) view.getTag();
			}
			// groupPosition is ignored, so every group shows the same rows.
			holder.text_subject.setText(homework.getHomeworks()
					.get(childPosition).getSubject());
			holder.text_content.setText(homework.getHomeworks()
					.get(childPosition).getContent());

			holder.text_realname.setText(homework.getHomeworks()
					.get(childPosition).getRealname());

			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		/**
		 * Expanding group 0 fetches nothing. Any other group calls loadData2 for its date, and the
		 * reply comes back through mHandler like the other loads.
		 */
		@Override
		public void onGroupExpanded(int groupPosition) {
			super.onGroupExpanded(groupPosition);
			if (groupPosition != 0) {
				loadData2(MyDate[groupPosition]);
			}
		}
	}
}
