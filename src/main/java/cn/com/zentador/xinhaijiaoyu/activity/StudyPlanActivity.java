/*
 * Shows per-subject study progress as a list of rows, each with a chapter total, the current
 * chapter and a progress bar. Every onResume calls loadData, which opens the upload dialog and
 * asks the data manager for progress. Its listener fills the shared studyPlan from the JSON reply
 * and posts a message to mHandler. The handler closes both dialogs, and on retCode 0 it reads the
 * list out of studyPlan and attaches a new MyAdapter, which reads that same list field to build
 * its rows.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.data.bean.StudyPlan;
import cn.com.zentador.xinhaijiaoyu.data.bean.StudyPlanItem;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *学习进度
 *
 */
public class StudyPlanActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_back;// 头部返回按钮
	protected static final String TAG = "StudyPlanActivity";

	private ListView lv_study_plan;// 课程列表
	private StudyPlan studyPlan;// 学习计划数据
	private TextView text_subject;// 科目标题
	private TextView text_sum;// 全部课程
	private TextView text_cur;// 第几节课
	private ProgressBar pb_progress;// 进度条
	private int sum;
	private int cur;
	// data
	private List<StudyPlanItem> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_plan);
		init();
	}

	/**
	 * The handler is created with the activity, so it handles messages on the thread that built
	 * the activity, where views may be touched, whichever thread the download listener posts from.
	 * A what of 1 carries the reply's retCode in arg1, 2 marks a lost connection and 3 a failed
	 * download.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog(); // close loading dialog
			dismissUpLoadingDialog(); // close up loading dialog
			switch (msg.what) {
			case 1: {
				int retCode = msg.arg1;
				// A reply without retCode gets -1 from optInt and so falls into the default
				// branch.
				switch (retCode) {
				case 0: // success
					handleDataForSuccessed();
					break;
				default: // get data failed
					showShortToast("获取失败");
					break;
				}
				break;
			}
			case 2:
				showShortToast("网路链接失败");
				break;
			case 3:
				showShortToast("登录失败");
				break;
			}
		}
	};


	/**
	 * Runs only for retCode 0. A null list shows a toast and sets no new adapter.
	 */
	protected void handleDataForSuccessed() {
		list = studyPlan.getStudyPlan();
		if (list != null) {
			lv_study_plan.setAdapter(new MyAdapter());
		} else {
			MyToast.showS(getApplicationContext(), "暂时没有进度信息");
		}

	}
	/**
	 * 初始化数据
	 */
	private void init() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("学习进度");
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		// Created once and refilled by load on each reply, so every response lands in this same
		// object.
		studyPlan = new StudyPlan();
		lv_study_plan=(ListView) findViewById(R.id.list_study_plan);
		lv_study_plan.setDividerHeight(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the progress each time the screen comes
		// back to the front.
		loadData();
	}

	private void loadData() {
		shownUpLoadingDialog("正在加载");
		getDataManager().getStudyProgress(new IDownloadListener() {
			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, "ExpertCaseActivity onNetworkDisconnect");
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, "ExpertCaseActivity json = " + json);
				JSONObject result;
				try {
					result = new JSONObject(json);
					if (result != null) { 
						int retCode = result.optInt("retCode", -1); 
						LogUtil.i(TAG, json);
						// The bean is filled before retCode is checked, so an error reply also
						// replaces its contents; only the handler decides whether they are shown.
						studyPlan.load(result);
						Message msg = mHandler.obtainMessage(1);
						msg.arg1 = retCode; // get retCode
						mHandler.sendMessage(msg);// send msg to mHandler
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



	// 适配器
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call. The views found here and the parsed sum and
			// cur are stored in activity fields that each row overwrites, so those fields hold
			// only the last row built.
			View view = View.inflate(getApplicationContext(), R.layout.lv_study_plan, null);
			text_subject=(TextView) view.findViewById(R.id.text_subject);
			text_sum=(TextView) view.findViewById(R.id.text_sum);
			text_cur=(TextView) view.findViewById(R.id.text_cur);
			pb_progress=(ProgressBar) view.findViewById(R.id.pb_progress);
			// getSum and getCur must hold decimal integers, or Integer.parseInt throws
			// NumberFormatException. For sum "12" and cur "5" the row reads 总12章 and 第5章, and the
			// bar, with a max of 12, is filled to 5.
			sum = Integer.parseInt(list.get(position).getSum());
			cur = Integer.parseInt(list.get(position).getCur());
			text_subject.setText(list.get(position).getSubject());
			text_sum.setText("总"+sum+"章");
			text_cur.setText("第"+cur+"章");
			pb_progress.setMax(sum);
			pb_progress.setProgress(cur);
			return view;
		}
		

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

	}

	@Override
	public void onClick(View v) {
		
	}

}
