/*
 * Runs a psychological-test screen. On start it downloads the list of test scales, and once
 * mHandler receives the result it fills list_test through TextListAdapter; tapping a row sets
 * cur_pos, and the confirm button loads the test page for that scale's id in the embedded WebView.
 * The history button instead downloads past records for either the selected child or the parent,
 * depending on the radio group, and lists them through AssignmentAdapter; tapping a record opens
 * its result page in the same WebView. Download callbacks parse JSON into the shared psychHistory
 * and testList beans and report through mHandler with a message code, so lists are built only when
 * the handler runs. Toggling visibility of rl_select, ls_history and rl_wb decides which panel is
 * on screen.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.adapter.AssignmentAdapter;
import cn.com.zentador.xinhaijiaoyu.data.bean.ChildItem;
import cn.com.zentador.xinhaijiaoyu.data.bean.Children;
import cn.com.zentador.xinhaijiaoyu.data.bean.PsychHistory;
import cn.com.zentador.xinhaijiaoyu.data.bean.PsychHistoryItem;
import cn.com.zentador.xinhaijiaoyu.data.bean.TestList;
import cn.com.zentador.xinhaijiaoyu.data.bean.TestListItem;
import cn.com.zentador.xinhaijiaoyu.data.port.ApiHttpPostConfig;
import cn.com.zentador.xinhaijiaoyu.ui.CustomSinnper;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心理测评
 * 
 * @className PsychTestActivity
 */
public class PsychTestActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "PsychTestActivity";
	private Button bt_select_ok;
	private Button bt_see_history;
	private ListView ls_history;
	private Dialog mUpLoadingDailog;
	private List<PsychHistoryItem> PsychHistoryList;
	private ListView list_test;
	private List<TestListItem> testLists;
	private RadioButton rb_student;
	private RadioButton rb_parent;
	private RadioGroup rg_group;
	private String Paraclasses;
	private WebView wb;
	private String lbid;
	private ProgressBar progressBar;
	private RelativeLayout rl_select;
	private RelativeLayout rl_sp;
	private RelativeLayout rl_wb;
	private ArrayAdapter<String> arrayAdapter;
	private CustomSinnper sp_select_grade;
	private String[] gradeNames = { "小学一年", "小学二年", "小学三年", 
			"小学四年", "小学五年", "小学六年", "初中一年", "初中二年", "初中三年",
			"高中一年", "高中二年", "高中三年" };
	private boolean formServer;
	private String classes;
	private PsychHistory psychHistory;
	private TestList testList;
	/**
	 * Index of the last tapped row in list_test. It stays 0 until a row is tapped, so the first
	 * scale, which the adapter labels as required, is the default choice.
	 */
	private int cur_pos;
	private TextListAdapter textListAdapter;
	private AssignmentAdapter adapter;
	private SharedPreferencesUtil sp;
	private boolean istest;
	private ListView ls_psy_test;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_psych_test);
		sp = SharedPreferencesUtil.getInstance(
				getApplicationContext());
		istest = sp.getBoolean("psy_test", true);
		init();
	}

	/**
	 * Runs from mHandler on message code 2 with retCode 0, after testList.load has filled the
	 * bean. A null or empty item list shows a toast and leaves list_test without an adapter.
	 */
	private void DataTextList() {
		testLists = testList.getTestLists();
		if (null != testLists && testLists.size()>0) {
			textListAdapter = new TextListAdapter(PsychTestActivity.this,
					testLists);
			list_test.setAdapter(textListAdapter);
			LogUtil.i(TAG, "<<<<<<<<<<<<<<<<," + testLists.size());
		}else {
			MyToast.showS(getApplicationContext(), "暂时没有量表数据");
		}
	}

	/**
	 * 显示测评记录列表
	 */
	protected void handleDataForSuccessed() {
		// Runs from mHandler on message code 1 with retCode 0. It reads the records that
		// psychHistory.load stored, and an empty or missing list only shows a toast.
		PsychHistoryList=psychHistory.getPsychHistoryList();
		if (null != PsychHistoryList && PsychHistoryList.size()>0) {
			adapter = new AssignmentAdapter(PsychTestActivity.this,
					PsychHistoryList);
			ls_history.setAdapter(adapter);
			ls_history.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}});
			// This listener replaces the one set just above, so this one handles taps. It hides
			// the selection panel and the record list before loading. If neither radio button is
			// checked, getCheckedRadioButtonId returns -1, no case matches, and the panels switch
			// without loading a page.
			ls_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					progressBar.setVisibility(View.VISIBLE);
					rl_wb.setVisibility(View.VISIBLE);
					rl_select.setVisibility(View.GONE);
					
					ls_history.setVisibility(View.GONE);
					wb.setVisibility(View.VISIBLE);
					int rgid = rg_group.getCheckedRadioButtonId();
					String url;
					switch (rgid) {
					case R.id.rb_student:
						ApiHttpPostConfig.getInstance();
						url = "https://www.testsite.example/m/test/view.asp?userid=" + ApiHttpPostConfig.getUserId_2() + 
								"&id=" + PsychHistoryList.get(position).getId();
						LogUtil.d(TAG, url);
						wb.loadUrl(url);
						break;
					case R.id.rb_parent:
						
						// Both radio cases build the same record URL from the parent user id and
						// the record id; only this case also requests focus.
						wb.requestFocus(View.FOCUS_DOWN);
						ApiHttpPostConfig.getInstance();
						url = "https://www.testsite.example/m/test/view.asp?userid=" + ApiHttpPostConfig.getUserId_2() + 
								"&id=" + PsychHistoryList.get(position).getId();
						wb.loadUrl(url);
						break;
					}

				}
			});
		}else {
			MyToast.showS(getApplicationContext(), "暂时没有测评数据");
		}
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		// Views must all be looked up before getTextList at the end, because its result reaches
		// list_test through mHandler.
		formServer = false;

		psychHistory = new PsychHistory();
		testList = new TestList();
		// Starting with empty lists lets onClick's size check reject the confirm button before any
		// download has finished.
		PsychHistoryList = new ArrayList<PsychHistoryItem>();
		testLists = new ArrayList<TestListItem>();

		sp_select_grade = (CustomSinnper) findViewById(R.id.sp_select_grade);

		// 作业测评记录列表
		bt_select_ok = (Button) findViewById(R.id.bt_select_ok);
		bt_see_history = (Button) findViewById(R.id.bt_see_history);
		ls_history = (ListView) findViewById(R.id.ls_history);
		
		list_test = (ListView) findViewById(R.id.list_test);
		list_test.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list_test.setDividerHeight(0);
		list_test.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cur_pos = position;
			}
		});
		ls_psy_test = (ListView) findViewById(R.id.ls_psy_test);

		rb_student = (RadioButton) findViewById(R.id.rb_student);
		rb_parent = (RadioButton) findViewById(R.id.rb_parent);
		rg_group = (RadioGroup) findViewById(R.id.rg_group);
		rl_select = (RelativeLayout) findViewById(R.id.rl_select);
		rl_sp = (RelativeLayout) findViewById(R.id.rl_sp);
		rl_wb = (RelativeLayout) findViewById(R.id.rl_wb);
		bt_select_ok.setOnClickListener(this);
		rb_student.setOnClickListener(this);
		rb_parent.setOnClickListener(this);
		// 为学生单选项配置名称
		List<ChildItem> childs = Children.getInstance().getChilds();
		int childIndex = SharedPreferencesUtil.getInstance(
				getApplicationContext()).getInt("childNum", 0);
		// The index comes from the stored "childNum" preference, defaulting to 0. The size check
		// avoids an out-of-range get when fewer children are loaded.
		if (childs != null && childIndex < childs.size()) {
			ChildItem childItem = childs.get(childIndex);
			rb_student.setText("" + childItem.getName());
			// Maps the child's grade string to a scale id two or more grades at a time; for
			// example, grade "4" gives "83". Any other grade leaves lbid null. The confirm button
			// later overwrites lbid with the chosen scale's id.
			if (childItem.getGrade().equals("1")) {

				lbid = "106";

			} else if (childItem.getGrade().equals("2")) {

				lbid = "106";

			} else if (childItem.getGrade().equals("3")) {

				lbid = "83";
			} else if (childItem.getGrade().equals("4")) {

				lbid = "83";
			} else if (childItem.getGrade().equals("5")) {

				lbid = "84";
			} else if (childItem.getGrade().equals("6")) {

				lbid = "84";
			} else if (childItem.getGrade().equals("7")) {

				lbid = "16";
			} else if (childItem.getGrade().equals("8")) {

				lbid = "16";
			} else if (childItem.getGrade().equals("9")) {

				lbid = "16";
			} else if (childItem.getGrade().equals("10")) {

				lbid = "16";
			} else if (childItem.getGrade().equals("11")) {

				lbid = "16";
			} else if (childItem.getGrade().equals("12")) {

				lbid = "16";
			}
		}
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("心理测试");
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		bt_see_history.setOnClickListener(this);
		// Fills the grade spinner with the twelve grade names in school order.
		arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, gradeNames);
		sp_select_grade.setAdapter(arrayAdapter);
		wb = (WebView) findViewById(R.id.wb_psych_test);
		wb.getSettings().setJavaScriptEnabled(true);// 可用JS

		progressBar = (ProgressBar) findViewById(R.id.my_progressBar);
		WebSettings webSetting = wb.getSettings();
		webSetting.setSupportZoom(true);
		webSetting.setDefaultTextEncodingName("utf-8");
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		wb.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in the same view and returning true keeps navigation inside
				// this WebView rather than handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});

		wb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is shown again on every progress update and hidden at 100, so each new
				// page load brings it back.
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		// Starts the scale download that eventually fills list_test through mHandler.
		getTextList();
	}

	@Override
	public void onClick(View v) {
		String url;
		switch (v.getId()) {
		case R.id.bt_select_ok:
			// Guards against a tap before the scale list has arrived or when the server returned
			// none.
			if (null == testLists || testLists.size() == 0) {
				MyToast.showS(getApplicationContext(), "暂时没有量表数据");
				break;
			}
			rl_select.setVisibility(View.GONE);
			rl_wb.setVisibility(View.VISIBLE);
			// Uses cur_pos, so with no tap the first scale is taken. This replaces any id derived
			// from the child's grade in init.
			lbid = testLists.get(cur_pos).getId();
			wb.requestFocus(View.FOCUS_DOWN);
			ApiHttpPostConfig.getInstance();
			url = "https://www.testsite.example/m/login.asp?userid=" + ApiHttpPostConfig.getUserId_2() + 
					"&lbid=" + lbid;
			LogUtil.d(TAG, url);
			wb.loadUrl(url);

			break;

		case R.id.bt_see_history:

			ls_history.setVisibility(View.VISIBLE);

			rl_select.setVisibility(View.GONE);
			// A student choice requests records by the child id and a parent choice by the
			// parent's user id. With nothing checked, no request is made, but the list panel is
			// already shown.
			int id = rg_group.getCheckedRadioButtonId();
			switch (id) {
			case R.id.rb_student:
				ApiHttpPostConfig.getInstance();
				getHistoryList(ApiHttpPostConfig.getChildId());
				break;
			case R.id.rb_parent:
				ApiHttpPostConfig.getInstance();
				getHistoryList(ApiHttpPostConfig.getUserId_2());
				break;
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Shows a loading dialog that mHandler dismisses when any result message arrives. The
	 * callbacks post message codes to mHandler rather than touching views directly.
	 */
	public void getHistoryList(final String userid) {
		shownUpLoadingDialog("正在加载");
		getDataManager().getHistoryList(userid, new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				// A lost connection is posted as code 2 with arg1 1, which the handler shows as a
				// network-failure toast.
				mHandler.sendMessage(mHandler.obtainMessage(2, 1, 0));
			}
			
			@Override
			public void onDownloadSuccessed(String response) {
				if (response == null) {
					mHandler.sendEmptyMessage(3);
				}else {
					LogUtil.d(TAG, "HistoryList str = " + response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject != null) {
							// A missing retCode becomes -1, which matches no handler branch, so
							// only the dialog is dismissed.
							int retCode = jsonObject.optInt("retCode", -1);
							// The bean is filled before the message is posted, so
							// handleDataForSuccessed sees the new records when the handler runs.
							psychHistory.load(jsonObject);
							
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
				LogUtil.d(TAG, "联网onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int percent) {
				LogUtil.d(TAG, "联网onDownloadProgress");
			}

			@Override
			public void onDownloadFailed() {
				LogUtil.d(TAG, "获取数据失败");
				// The dialog is dismissed here and again when the handler processes code 3; the
				// second call is made whatever the dialog's state.
				dismissUpLoadingDialog();
				Message message = mHandler.obtainMessage(3);
				mHandler.sendMessage(message);
			}
		});
	}

	/**
	 * Created with no Looper argument during activity construction, so messages run on the main
	 * thread, where views may be changed. Code 1 is the record list, code 2 is the scale list, and
	 * code 3 is a failure; arg1 carries the server's retCode.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every message ends the loading state, whichever branch follows.
			dismissUpLoadingDialog();
			int recode = msg.arg1;
			switch (msg.what) {
			// 记录列表
			case 1:
				switch (recode) {
				case 0:

					handleDataForSuccessed();

					break;
				case 1:
					MyToast.showS(getApplicationContext(), "用户不存在");
					break;
				}
				break;
			// 量表列表
			case 2:
				switch (recode) {
				case 0:

					DataTextList();
					break;
				case 1:
					
					MyToast.showS(getApplicationContext(), "网络连接失败或超时");
					break;
				}
				break;
				
			case 3:
				MyToast.showS(getApplicationContext(), "没有获取到数据");
				break;
			}
		};
	};

	/**
	 * Mirrors getHistoryList but stores into testList and reports with code 2, so a successful
	 * parse and a lost connection share a code and differ only in arg1.
	 */
	public void getTextList() {
		shownUpLoadingDialog("正在加载");
		getDataManager().getTextList(new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				mHandler.sendMessage(mHandler.obtainMessage(2, 1, 0));
			}
			
			@Override
			public void onDownloadSuccessed(String response) {
				if (response == null) {
					mHandler.sendEmptyMessage(3);
				}else {
					LogUtil.d(TAG, "testLists str = " + response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject != null) {
							int retCode = jsonObject.optInt("retCode", -1);
							testList.load(jsonObject);
							
							Message m = mHandler.obtainMessage(2);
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
				LogUtil.d(TAG, "联网onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int percent) {
				LogUtil.d(TAG, "联网onDownloadProgress");
			}

			@Override
			public void onDownloadFailed() {
				LogUtil.d(TAG, "获取数据失败");
				dismissUpLoadingDialog();
				Message message = mHandler.obtainMessage(3);
				mHandler.sendMessage(message);
			}
		}, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Renders the scale list for list_test and reads the activity's cur_pos to highlight the
	 * chosen row.
	 */
	class TextListAdapter extends BaseAdapter {

		private static final String TAG = "TestListAdapter";
		private List<TestListItem> testListItems;
		private Activity context;
		private String strTitle;
		private TextListAdapter textListAdapter;

		public TextListAdapter(Activity context,
				List<TestListItem> list) {
			this.context = context;
			this.testListItems = list;
		}

		@Override
		public int getCount() {
			LogUtil.i(TAG, "这里的长度是" + testListItems.size());
			return testListItems.size();
		}

		@Override
		public Object getItem(int position) {
			return testListItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			// Only a RelativeLayout is reused, since only views inflated here carry a ViewHolder
			// tag.
			if (convertView != null && convertView instanceof RelativeLayout) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(context, R.layout.listview_text_list, null);
				holder = new ViewHolder();
				holder.text_name = (TextView) view.findViewById(R.id.text_name);
				holder.rl_text_list = (RelativeLayout) view
						.findViewById(R.id.rl_text_list);
				view.setTag(holder);
			}
			strTitle = testListItems.get(position).getTitle();
			// Each row shows the title, or the name when the title is empty. Row 0 also gets the
			// required-test suffix, so the first scale is always marked required.
			if (position == 0) {
				if (!strTitle.isEmpty()) {
					holder.text_name.setText(testListItems.get(position)
							.getTitle() + "    (必做)");
				}else {
					holder.text_name.setText(testListItems.get(position)
							.getName() + "    (必做)");
				}
				
			} else {
				if (!strTitle.isEmpty()) {
					holder.text_name.setText(testListItems.get(position)
							.getTitle());
				}else {
					holder.text_name.setText(testListItems.get(position)
							.getName());
				}
			}
			// Colours the row matching cur_pos. Rows are re-rendered only when the list redraws,
			// because tapping does not notify the adapter.
			if (position == cur_pos) {
				holder.rl_text_list.setBackgroundResource(R.color.aaaaaa);
			}
			return view;
		}

		class ViewHolder {
			// 文件名称
			private TextView text_name;
			// 文件的条目
			private RelativeLayout rl_text_list;
		}
	}
}
