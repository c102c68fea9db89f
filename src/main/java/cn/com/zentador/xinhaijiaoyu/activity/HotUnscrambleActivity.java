/*
 * Shows a paged list of expert cases fetched through the data manager, with a footer row that asks
 * for the next page. loadData sends the page number `start` to getExpertCaseHotList. The download
 * callback parses the JSON into an ExpertCase and posts it to mHandler as message 1 with the
 * retCode in arg1, or posts 2 or 3 on disconnect, download failure or unparsable JSON. On retCode
 * 0 the handler calls handleDataForSuccessed, which replaces the list on the first page and
 * appends later pages. A footer click increments start and clears isFirst before calling loadData,
 * and that order decides whether the next reply replaces or appends.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.annotation.SuppressLint;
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

import org.json.JSONException;
import org.json.JSONObject;

public class HotUnscrambleActivity extends BaseActivity {

	protected static final String TAG = "HotUnscrambleActivity";
	private RelativeLayout rl_back;	
	private ListView ls_exper_case;	
	private ExperCaseAdapter adapter;
	private TextView tv_exper_case;
	private TextView mTvReload;
	/**
	 * Stays true until the footer is first clicked; while true, a successful reply replaces
	 * experCases instead of appending to it.
	 */
	private Boolean isFirst = true;
	/**
	 * One-based page number sent to the server; it is incremented before each footer request and
	 * is also used to compute the scroll position after a load.
	 */
	private int start = 1 ;
	/**
	 * Rows from all pages loaded so far; null until the first non-empty reply. Item clicks index
	 * into it by list position.
	 */
	private List<ExpertCaseItem> experCases;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_hot_topic);
		init();
	}

	/**
	 * Created as a field of the activity, so handleMessage runs on the main thread. Codes: 1 is a
	 * parsed reply, 2 is a network disconnect, 3 is a download failure or a JSON error.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismissUpLoadingDialog();
			switch(msg.what){
			case 1:
			{
				int retCode = msg.arg1;
				// obj is only set for code 1; the other codes are sent as empty messages.
				ExpertCase expercase = (ExpertCase)msg.obj;
				switch(retCode){
				case 0:
					handleDataForSuccessed(expercase);
					break;
				default:
					showShortToast("获取数据失败");
					break;
				}
			}
			break;
			case 2:
				showShortToast("网络链接失败");
				break;
			case 3:
				showShortToast("登录失败");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Runs only for retCode 0. On an empty or null list only the footer text is reset and the
	 * current rows stay, but start has already been incremented, so the next click asks for the
	 * following page.
	 */
	protected void handleDataForSuccessed(ExpertCase expercase) {
		if(!expercase.equals(null) && expercase.getExperCases()!=null && expercase.getExperCases().size()>0 ){
			mTvReload.setText("加载更多");
			// The null check covers a first page that came back empty followed by a footer click:
			// start is 2 and isFirst is false, but there is no list to append to yet.
			if(isFirst || experCases == null){
				experCases = expercase.getExperCases();
			}else{
				experCases.addAll(expercase.getExperCases());
			}
			// A new adapter is built each time, so the list scrolls back to the top; the next line
			// jumps to the first row of the page just loaded, e.g. page 2 gives row 10.
			adapter = new ExperCaseAdapter(experCases, getApplicationContext());
			adapter.notifyDataSetChanged();
			ls_exper_case.setAdapter(adapter);
			ls_exper_case.setSelection((start-1)*10);
			// One intent is shared by all clicks on this adapter; each click overwrites both
			// extras before starting the activity.
			final Intent intent = new Intent(this,ExpertCaseActivity.class);
			ls_exper_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					intent.putExtra("text_content_id",experCases.get(position).getId());
					intent.putExtra("face",experCases.get(position).getFace());
					startActivity(intent);
				}
			});
		}else{
			mTvReload.setText("加载更多");
		}
	}	

	@SuppressLint("NewApi")
	private void init() {
		rl_back = (RelativeLayout)findViewById(R.id.rl_back);	
		TextView tv_title = (TextView)findViewById(R.id.title_text);
		tv_title.setText("教育互动");
		rl_back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ls_exper_case = (ListView)findViewById(R.id.ls_exper_cast);
		ls_exper_case.setDividerHeight(0);
		mTvReload = new TextView(this);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, XinHaiApplication.mScreenHeight*1/12);
		mTvReload.setLayoutParams(lp);
		mTvReload.setGravity(Gravity.CENTER);
		mTvReload.setTextAppearance(this,android.R.style.TextAppearance_Medium);
		mTvReload.setText("加载十天前数据");
		mTvReload.setPadding(0, 10, 0, 10);
		mTvReload.setBackgroundColor(Color.GRAY);
		mTvReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTvReload.setText(R.string.loadinng);
				start = start + 1;
				isFirst = false;
				loadData();
			}
		});
		// The footer is added before any adapter is set, because older Android versions reject
		// addFooterView after setAdapter.
		ls_exper_case.addFooterView(mTvReload);
		loadData();
	}

	private void loadData() {
		shownUpLoadingDialog("正在加载");
		// The page number is sent as a string, e.g. start 2 becomes "2".
		getDataManager().getExpertCaseHotList(start+"", new IDownloadListener() {
			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, "UserLogin onNetworkDisconnect");
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, "ExperCast json = " + json);
				try {
					JSONObject object = new JSONObject(json);
					// Once past the constructor this is never null; a non-JSON reply ends in the catch,
					// which sends the failure message.
					if(object != null){
						// A missing retCode becomes -1, which the handler reports through its
						// failure toast.
						int retCode = object.optInt("retCode", -1);
						LogUtil.i(TAG, json);
						ExpertCase expercase = new ExpertCase();
						expercase.load(object);
						Message msg = mHandler.obtainMessage(1);
						msg.arg1 = retCode;
						msg.obj = expercase;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error is reported with code 3, the same message used for a download
					// failure.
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


	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
	}

}
