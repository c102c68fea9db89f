/*
 * Runs a counselling screen as one expandable list with three groups: call buttons, a
 * questionnaire form and the user's past consultation results fetched from the server. Network
 * calls go through the data manager, and their callbacks turn each reply into a Message for
 * mHandler, which shows toasts, stores the result list, clears the form or reloads. The form's
 * answers are copied into activity fields by spinner and focus listeners, so a newly built form
 * row can be refilled from them. The holder, the three section views and the result list are
 * activity fields that each row bind or load callback overwrites, so they always describe the most
 * recent one.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.data.bean.PsychConsultResultBean;
import cn.com.zentador.xinhaijiaoyu.data.bean.PsychConsultResultItem;
import cn.com.zentador.xinhaijiaoyu.ui.CustomSinnper;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.ProgressDlgUtil;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PsychConsultActivity extends BaseActivity {

	private static final String TAG = "PsychConsultActivity";
	private RelativeLayout rl_back;
	/**
	 * Result code of the last what-1 message; submit replies arrive offset by 10, so 0 to 2 come
	 * from a load and 10 to 12 from a submit.
	 */
	private int retCode;
	/**
	 * The three section views refer to whichever row getChildView bound last, not to a fixed row.
	 */
	private LinearLayout scroll_view_tianbiao;
	private LinearLayout ll_call;
	/**
	 * Shared by both call buttons; each press sets the action and data again before starting it,
	 * so earlier values don't carry over.
	 */
	private Intent intent;
	private RelativeLayout list_psych_result;
	private PsychConsultResultBean psychConsultResultBean;
	/**
	 * Rows of the results group. Both getChildrenCount and the load handler replace it with the
	 * bean's list, and onChildClick indexes it by child position.
	 */
	private List<PsychConsultResultItem> psychConsultResultItem;
	/**
	 * These labels back the four spinner adapters, and initText compares a picked label against
	 * the same literals to choose its code, so a label changed here needs its matching branch
	 * changed too.
	 */
	private String[] strGrades = { "大一", "大二", "大三", "大四", "硕一", "硕二", "硕三", "博士" };
	private String[] strTypes = { "学习方法", "行为习惯", "性格特点", "人际交往", "恋爱与性", "升学就业", "心理障碍", "其他" };
	private String[] strTimes = { "刚刚出现", "一个月以上", "一年以上", "不太清楚" };
	private String[] strAffects = { "还没有明显影响", "已经影响到正常学习生活", "严重影响到学习生活" };
	/**
	 * Each pair holds the label shown in the form and the code string sent on submit, for example
	 * picking the second grade label stores "14" in grade2; type, time and affect pair the same
	 * way.
	 */
	private String grade, grade2;
	private String type, type2;
	/**
	 * Free-text answers kept outside the views so initEditText can put them back into a newly
	 * built form row.
	 */
	private String question;
	private String time, time2;
	private String affect, affect2;
	private String react;
	private String effect;
	private String help;
	/**
	 * One adapter per spinner, shared by every form row built.
	 */
	private ArrayAdapter<String> adapterGrade;
	private ArrayAdapter<String> adapterType;
	private ArrayAdapter<String> adapterTime;
	private ArrayAdapter<String> adapterAffect;
	/**
	 * Starts as an empty holder from init so the field is non-null before any row is bound;
	 * getChildView replaces it on each bind.
	 */
	private HomeWorkHolder holder;

	private ExpandableListView exp_consult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before init, which looks up exp_consult and rl_back in it.
		setContentView(R.layout.activity_mentalityc_onsult_condition);
		init();
		// Runs after init because the load callback writes into psychConsultResultBean, which init
		// creates.
		loadPsychConsultResultData();
	}

	private void init() {
		exp_consult = (ExpandableListView) findViewById(R.id.exp_consult);
		intent = new Intent();

		((TextView) findViewById(R.id.title_text)).setText("心理咨询");
		// A single bean for the activity's life; every load fills it again, and getChildrenCount
		// reads its item list on each call.
		psychConsultResultBean = new PsychConsultResultBean();
		psychConsultResultItem = new ArrayList<PsychConsultResultItem>();
		holder = new HomeWorkHolder();
		adapterGrade = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, strGrades);
		adapterType = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, strTypes);
		adapterTime = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, strTimes);
		adapterAffect = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, strAffects);
		// No dividers and no group arrow; each group header is drawn by getGroupView instead.
		exp_consult.setDividerHeight(0);
		
		exp_consult.setGroupIndicator(null);
		exp_consult.setAdapter(new ConsultAdapter());
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Only rows in group 2 open the detail screen, passing the clicked result's id under the
		// key "id".
		exp_consult.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				if (groupPosition == 2) {
					Intent intent = new Intent();
					intent.putExtra("id", psychConsultResultItem.get(childPosition).getId());
					intent.setClass(getApplicationContext(), PsychConsultResultActivity.class);
					startActivity(intent);
				}
				// True marks the click as handled for every group, including the phone and form
				// rows.
				return true;
			}
		});
	}

	private void loadPsychConsultResultData() {

		// The loading dialog stays up until mHandler dismisses it on the first message the
		// callbacks post.
		shownUpLoadingDialog("正在加载");
		getDataManager().getPsychConsultResultData(new IDownloadListener() {
			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, "UserLogin onNetworkDisconnect");
				ProgressDlgUtil.stopProgressDlg();
				// Message what 2 matches no case in the handler, so its only effect there is
				// closing the dialog.
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String str) {
				LogUtil.d(TAG, "InformActivity json = " + str);
				try {

					final JSONObject jsObj = new JSONObject(str);
					if (jsObj != null) {
						// A missing or non-integer retCode becomes -1, which matches no case, so
						// nothing is shown beyond closing the dialog.
						int retCode = jsObj.optInt("retCode", -1);
						LogUtil.i(TAG, str);
						// The bean is filled whatever the code is; only a code of 0 makes the
						// handler copy its item list.
						psychConsultResultBean.load(jsObj);
						Message message = mHandler.obtainMessage(1);
						message.arg1 = retCode;
						message.obj = psychConsultResultBean;
						mHandler.sendMessage(message);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that isn't JSON is posted as what 3, which the handler treats like a
					// disconnect: it only closes the dialog.
					mHandler.sendMessage(mHandler.obtainMessage(3, -1, 0));
				}
			}

			@Override
			public void onDownloadStart() {
				LogUtil.d(TAG, "UserLogin onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int percent) {
				dismissLoadingDialog();
				LogUtil.d(TAG, "UserLogin onDownloadProgress");
			}

			@Override
			public void onDownloadFailed() {
				LogUtil.d(TAG, "UserLogin onDownloadFailed");
				dismissLoadingDialog();
				Message message = mHandler.obtainMessage(3);
				message.arg1 = -1;
				mHandler.sendMessage(message);
			}
		});
	}

	/**
	 * Built with no Looper argument, so it runs on the thread that created the activity; the
	 * download callbacks post here rather than touching views themselves.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every message first closes the upload dialog, including what 2 and 3, which match no
			// case below.
			dismissUpLoadingDialog();
			switch (msg.what) {
			case 1:
				retCode = msg.arg1;
				switch (retCode) {
				case 0:
					PsychConsultResultBean bean = (PsychConsultResultBean) msg.obj;
					// Replaces the shown list with the freshly loaded one; getChildrenCount reads
					// the same bean, so both agree.
					psychConsultResultItem = bean.getpsychConsultResultItems();
					break;
				case 1:
					MyToast.showS(getApplicationContext(), "用户不存在");
					break;
				// A submit reply of retCode 0 arrives here as 10. All eight form fields are
				// cleared through the holder of the row bound last, so it must be the form row.
				case 10:
					MyToast.showS(getApplicationContext(), "提交成功");
					holder.select_question.setText("");
					holder.select_react.setText("");
					holder.select_effect.setText("");
					holder.select_help.setText("");
					holder.select_grade.setText("");
					holder.select_type.setText("");
					holder.select_time.setText("");
					holder.select_affect.setText("");
					break;
				case 11:
					MyToast.showS(getApplicationContext(), "用户不存在");
					break;
				case 12:
					MyToast.showS(getApplicationContext(), "提交错误，请重试");
					break;
				default:
					break;
				}
				break;
			case 13:
				// Sent after each parsed submit reply, so the results group is fetched again once
				// the submit's own reply has been handled.
				loadPsychConsultResultData();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * @param grade 年级
	 * @param type 问题类型
	 * @param question 问题描述
	 * @param time 问题时长
	 * @param affect 影响程度
	 * @param react 行为反应
	 * @param effect 不良后果
	 * @param help 待解决问题
	 */
	protected void submit(final String grade, String type, final String question, String time, String affect, final String react, final String effect, final String help) {
		// This dialog is closed by the handler when the reply's messages arrive.
		shownUpLoadingDialog("正在提交");
		// Arguments go to the data manager in the same order as received; the caller passes codes
		// for grade, type, time and affect and raw text for the rest.
		getDataManager().submit(grade, type, question, time, affect, react, effect, help, new IDownloadListener() {
			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, "UserLogin onNetworkDisconnect");
				ProgressDlgUtil.stopProgressDlg();
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String str) {
				LogUtil.d(TAG, "PsychConsultActivity json = " + str);
				Message message;
				try {

					final JSONObject jsObj = new JSONObject(str);
					if (jsObj != null) {
						// Adding 10 moves a submit reply into the handler's 10 to 12 range: 0
						// becomes 10 (success and clear form), 1 becomes 11, 2 becomes 12, and a
						// missing code (-1) becomes 9, which only closes the dialog.
						int retCode = jsObj.optInt("retCode", -1);
						message = mHandler.obtainMessage(1);
						message.arg1 = retCode + 10;
						mHandler.sendMessage(message);
						// The reload follows the reply message in the queue, so the toast and form
						// clearing happen before the list is fetched again; the handler doesn't
						// read this message's arg1.
						message = mHandler.obtainMessage(13);
						message.arg1 = retCode + 10;
						mHandler.sendMessage(message);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that isn't JSON is reported as code 12, the same retry toast a
					// server code of 2 gives, and no reload follows.
					mHandler.sendMessage(mHandler.obtainMessage(1, 12, 0));
				}
			}

			@Override
			public void onDownloadStart() {
				LogUtil.d(TAG, "PsychConsultActivity onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int percent) {
				LogUtil.d(TAG, "PsychConsultActivity onDownloadProgress");
			}

			@Override
			public void onDownloadFailed() {

				dismissLoadingDialog();
				// A failed upload also maps to code 12, and no what-13 message follows, so the
				// results list is not refreshed.
				Message message = mHandler.obtainMessage(1);
				message.arg1 = 12;
				mHandler.sendMessage(message);
				LogUtil.d(TAG, "PsychConsultActivity onDownloadFailed");
			}
		});
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return psychConsultResultItem.size();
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
			View view = View.inflate(getApplicationContext(), R.layout.listview_psych_consult_result, null);
			TextView text_replynum = (TextView) view.findViewById(R.id.text_replynum);
			TextView text_datetime = (TextView) view.findViewById(R.id.text_datetime);
			TextView text_type = (TextView) view.findViewById(R.id.text_type);
			ImageView image_status = (ImageView) view.findViewById(R.id.image_status);
			text_replynum.setText(psychConsultResultItem.get(position).getReplynum());
			text_datetime.setText(psychConsultResultItem.get(position).getDatetime().substring(0, psychConsultResultItem.get(position).getDatetime().length() - 2));
			text_type.setText(psychConsultResultItem.get(position).getType());
			if ("0".equals(psychConsultResultItem.get(position).getStatus())) {
				image_status.setBackgroundResource(R.drawable.xlw_xinlizixun_zixunjieguo_13_02);
			} else if ("1".equals(psychConsultResultItem.get(position).getStatus())) {
				image_status.setBackgroundResource(R.drawable.xlw_xinlizixun_zixunjieguo_13);
			} else if ("2".equals(psychConsultResultItem.get(position).getStatus())) {
				image_status.setBackgroundResource(R.drawable.xlw_xinlizixun_zixunjieguo_13_03);
			}
			return view;
		}

	}

	/**
	 * Each spinner's listener stores the picked label and its code string; a label that matches no
	 * branch keeps the previous code.
	 */
	private void initText(HomeWorkHolder holder) {
		holder.select_type.setOnItemSeletedListener(new CustomSinnper.OnItemSeletedListener() {

			@Override
			public void onItemSeleted(AdapterView<?> parent, View view, int position, long id) {
				// Concatenating with "" turns the adapter item into a String, which is then
				// compared against the literals from strTypes.
				type = parent.getItemAtPosition(position) + "";
				if (type.equals("学习方法")) {
					type2 = "3170";
				} else if (type.equals("行为习惯")) {
					type2 = "3171";
				} else if (type.equals("性格特点")) {
					type2 = "3172";
				} else if (type.equals("人际交往")) {
					type2 = "3173";
				} else if (type.equals("恋爱与性")) {
					type2 = "3174";
				} else if (type.equals("升学就业")) {
					type2 = "3179";
				} else if (type.equals("心理障碍")) {
					type2 = "3175";
				} else if (type.equals("其他")) {
					type2 = "3176";
				}
			}
		});
		holder.select_grade.setOnItemSeletedListener(new CustomSinnper.OnItemSeletedListener() {

			@Override
			public void onItemSeleted(AdapterView<?> parent, View view, int position, long id) {
				grade = parent.getItemAtPosition(position) + "";
				if (grade.equals("大一")) {
					grade2 = "13";
				} else if (grade.equals("大二")) {
					grade2 = "14";
				} else if (grade.equals("大三")) {
					grade2 = "15";
				} else if (grade.equals("大四")) {
					grade2 = "16";
				} else if (grade.equals("硕一")) {
					grade2 = "17";
				} else if (grade.equals("硕二")) {
					grade2 = "18";
				} else if (grade.equals("硕三")) {
					grade2 = "19";
				} else if (grade.equals("博士")) {
					grade2 = "20";
				}
			}
		});
		holder.select_time.setOnItemSeletedListener(new CustomSinnper.OnItemSeletedListener() {
			@Override
			public void onItemSeleted(AdapterView<?> parent, View view, int position, long id) {
				time = parent.getItemAtPosition(position) + "";
				if (time.equals("刚刚出现")) {
					time2 = "0";
				} else if (time.equals("一个月以上")) {
					time2 = "1";
				} else if (time.equals("一年以上")) {
					time2 = "2";
				} else if (time.equals("不太清楚")) {
					time2 = "3";
				}
			}
		});
		holder.select_affect.setOnItemSeletedListener(new CustomSinnper.OnItemSeletedListener() {

			@Override
			public void onItemSeleted(AdapterView<?> parent, View view, int position, long id) {
				affect = parent.getItemAtPosition(position) + "";
				if (affect.equals("还没有明显影响")) {
					affect2 = "0";
				} else if (affect.equals("已经影响到正常学习生活")) {
					affect2 = "1";
				} else if (affect.equals("严重影响到学习生活")) {
					affect2 = "2";
				}
			}
		});
	}

	/**
	 * Refills a new form row from the activity fields, then attaches focus listeners that copy
	 * edits back; the listeners read the holder passed in, not the activity's holder field.
	 */
	private void initEditText(HomeWorkHolder holder) {

		// Placeholder prompts are not written back into the spinner, so a field still showing its
		// prompt isn't restored as if it were an answer.
		if (!"--选择班级--".equals(grade)) {
			holder.select_grade.setText(grade);
		}
		
		holder.select_grade.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Grade, type, question and time are copied only when the view loses focus;
				// affect, react, effect and help below are copied on every focus change.
				if (!holder.select_grade.hasFocus()) {
					grade = holder.select_grade.getText().toString().trim();
				}
			}
		});

		if (!"--选择问题类型--".equals(type)) {
			holder.select_type.setText(type);
		}
		
		holder.select_type.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!holder.select_type.hasFocus()) {
					type = holder.select_type.getText().toString().trim();
				}
			}
		});

		// On the first build question is still null, so the box starts with no text.
		holder.select_question.setText(question);

		holder.select_question.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!holder.select_question.hasFocus()) {
					question = holder.select_question.getText().toString().trim();
				}
			}
		});
		
		if (!"--选择问题时长--".equals(time)) {
			holder.select_time.setText(time);
		}
		holder.select_time.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!holder.select_time.hasFocus()) {
					time = holder.select_time.getText().toString().trim();
				}
			}
		});

		if (!"--选择影响程度--".equals(affect)) {
			holder.select_affect.setText(affect);
		}
		
		holder.select_affect.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				affect = holder.select_affect.getText().toString().trim();
			}
		});

		holder.select_react.setText(react);
		holder.select_react.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				react = holder.select_react.getText().toString().trim();
			}
		});

		holder.select_effect.setText(effect);
		holder.select_effect.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				effect = holder.select_effect.getText().toString().trim();
			}
		});

		holder.select_help.setText(help);
		holder.select_help.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				help = holder.select_help.getText().toString().trim();
			}
		});

	}

	/**
	 * Each child row built has its own, kept as the row's tag. The activity's holder field refers
	 * to the row bound last.
	 */
	class HomeWorkHolder {
		Button my_call;
		Button school_call;
		Button consult_button;
		ImageView image_status;
		TextView text_realname;
		TextView text_subject;
		TextView text_content;
		TextView text_replynum;
		TextView text_datetime;
		TextView text_type;
		EditText select_question;
		EditText select_react;
		EditText select_effect;
		EditText select_help;
		CustomSinnper select_grade;
		CustomSinnper select_type;
		CustomSinnper select_time;
		CustomSinnper select_affect;
	}

	protected void handleDataForSuccessed(PsychConsultResultBean psychConsultresultBean) {
		psychConsultResultItem = psychConsultresultBean.getPsychConsultResultBean();
		if (psychConsultResultItem == null || psychConsultResultItem.size() <= 0) {
			MyToast.showS(getApplicationContext(), "暂时没有咨询结果");
		}
	}

	ExpandableListAdapter mConsultAdapter = new ConsultAdapter();

	/**
	 * Three fixed groups: 0 holds the call buttons, 1 the questionnaire and 2 the results, each
	 * drawn from one shared child layout.
	 */
	public class ConsultAdapter extends BaseExpandableListAdapter {
		/**
		 * Holds the effect text read at submit time; this value, not the activity's effect field,
		 * is what gets sent.
		 */
		private String select_effect;

		@Override
		public int getGroupCount() {
			return 3;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Groups 0 and 1 always have exactly one child row.
			int size = 1;
			// Re-reads the bean on every call, so the count follows whatever the last load stored
			// in it.
			psychConsultResultItem = psychConsultResultBean.getpsychConsultResultItems();
			if (groupPosition == 2) {
				if (psychConsultResultItem != null) {
					size = psychConsultResultItem.size();
				} else {
					size = 0;
					// This toast repeats each time the list asks for the count while the bean has
					// no list.
					MyToast.showL(getApplicationContext(), "没有咨询结果");
				}
			}
			return size;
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
			// Ids are all 0, so they are declared unstable.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view;
			// Each header is inflated fresh and convertView is ignored; the header text comes only
			// from the group index.
			view = View.inflate(getApplicationContext(), R.layout.listview_consult_top, null);
			TextView text_circular_top = (TextView) view.findViewById(R.id.text_circular_top);
			switch (groupPosition) {
			case 0:
				text_circular_top.setText("电话咨询");
				break;
			case 1:
				text_circular_top.setText("问卷咨询");
				break;
			case 2:
				text_circular_top.setText("咨询结果");
				break;

			default:
				break;
			}
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			View view;
			// Only a RelativeLayout convertView is reused, with its own holder and section fields.
			// Anything else causes a full inflate with a new holder.
			if (convertView != null && convertView instanceof RelativeLayout) {
				// 得到复用条目
				view = convertView;
				// The holder stored as the tag when this row was inflated, so reused rows keep the
				// listeners attached then.
				holder = (HomeWorkHolder) view.getTag();
				ll_call = (LinearLayout) view.findViewById(R.id.ll_call);
				scroll_view_tianbiao = (LinearLayout) view.findViewById(R.id.scroll_view_tianbiao);
				list_psych_result = (RelativeLayout) view.findViewById(R.id.list_psych_result);
			} else {
				// 创建新的条目view
				view = View.inflate(getApplicationContext(), R.layout.listview_consult_call, null);
				holder = new HomeWorkHolder();
				ll_call = (LinearLayout) view.findViewById(R.id.ll_call);
				scroll_view_tianbiao = (LinearLayout) view.findViewById(R.id.scroll_view_tianbiao);
				holder.my_call = (Button) view.findViewById(R.id.my_call);
				holder.school_call = (Button) view.findViewById(R.id.school_call);
				list_psych_result = (RelativeLayout) view.findViewById(R.id.list_psych_result);
				holder.school_call = (Button) view.findViewById(R.id.school_call);
				// The first number falls back to a built-in default when none is stored in
				// preferences.
				final String ZXPHONE = SharedPreferencesUtil.getInstance(getApplicationContext()).getString("zxphone", "000-00000000");
				holder.my_call.setText("中国心理网：" + ZXPHONE);
				final String SCHOOLCONTACT = SharedPreferencesUtil.getInstance(getApplicationContext()).getString("schoolcontact", "");
				// With no stored school contact the second call button is hidden instead of
				// dialling an empty number.
				if ("".equals(SCHOOLCONTACT)) {
					holder.school_call.setVisibility(View.GONE);
				} else {
					holder.school_call.setText("驻校咨询室：" + SCHOOLCONTACT);
				}
				holder.my_call.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						intent.setAction(Intent.ACTION_CALL);
						// The number is read once when the row is built, so a preference changed
						// later isn't used by this row.
						intent.setData(Uri.parse("tel:" + ZXPHONE));
						startActivity(intent);
					}
				});

				holder.school_call.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + SCHOOLCONTACT));
						startActivity(intent);
					}
				});

				holder.consult_button = (Button) view.findViewById(R.id.consult_button);
				holder.select_question = (EditText) view.findViewById(R.id.select_question);
				holder.select_react = (EditText) view.findViewById(R.id.select_react);
				holder.select_effect = (EditText) view.findViewById(R.id.select_effect);
				holder.select_help = (EditText) view.findViewById(R.id.select_help);
				holder.select_grade = (CustomSinnper) view.findViewById(R.id.select_grade);
				holder.select_type = (CustomSinnper) view.findViewById(R.id.select_type);
				holder.select_time = (CustomSinnper) view.findViewById(R.id.select_time);
				holder.select_affect = (CustomSinnper) view.findViewById(R.id.select_affect);

				holder.text_replynum = (TextView) view.findViewById(R.id.text_replynum);
				holder.text_datetime = (TextView) view.findViewById(R.id.text_datetime);
				holder.text_type = (TextView) view.findViewById(R.id.text_type);
				holder.image_status = (ImageView) view.findViewById(R.id.image_status);
				view.setTag(holder);


				// Listeners go on first, then adapters, then initEditText restores earlier answers
				// into the new row.
				initText(holder);
				holder.select_grade.setAdapter(adapterGrade);
				holder.select_type.setAdapter(adapterType);
				holder.select_time.setAdapter(adapterTime);
				holder.select_affect.setAdapter(adapterAffect);
				initEditText(holder);

				holder.consult_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads every field fresh from this row's views, overwriting what the
						// focus listeners saved, so unfocused edits count too.
						select_effect = holder.select_effect.getText().toString().trim();
						grade = holder.select_grade.getText().toString().trim();
						type = holder.select_type.getText().toString().trim();
						time = holder.select_time.getText().toString().trim();
						affect = holder.select_affect.getText().toString().trim();
						question = holder.select_question.getText().toString().trim();
						react = holder.select_react.getText().toString().trim();
						help = holder.select_help.getText().toString().trim();
						// Checks run in form order and the first empty field shows its toast and
						// stops; nothing is sent until all pass.
						if ("".equals(grade)) {
							MyToast.showL(getApplicationContext(), "年纪不能为空");
						} else if ("".equals(type)) {
							MyToast.showL(getApplicationContext(), "问题类型不能为空");
						} else if ("".equals(question)) {
							MyToast.showL(getApplicationContext(), "问题描述不能为空");
						} else if ("".equals(time)) {
							MyToast.showL(getApplicationContext(), "出现时间不能为空");
						} else if ("".equals(affect)) {
							MyToast.showL(getApplicationContext(), "影响程度不能为空");
						} else if ("".equals(react)) {
							MyToast.showL(getApplicationContext(), "行为反应不能为空");
						} else if ("".equals(select_effect) && effect != null) {
							MyToast.showL(getApplicationContext(), "不良后果不能为空");
						} else if ("".equals(help)) {
							MyToast.showL(getApplicationContext(), "待解决问题不能为空");
						} else {
							// The four spinners are sent as the codes chosen in initText, and the
							// other four as trimmed text.
							submit(grade2, type2, question, time2, affect2, react, select_effect, help);
						}
					}
				});
				view.setTag(holder);
			}
			// One layout holds all three sections, and each group shows its own section and hides
			// the sections it doesn't use.
			switch (groupPosition) {
			case 0:
				ll_call.setVisibility(View.VISIBLE);
				scroll_view_tianbiao.setVisibility(View.GONE);
				list_psych_result.setVisibility(View.GONE);
				break;
			case 1:
				scroll_view_tianbiao.setVisibility(View.VISIBLE);
				ll_call.setVisibility(View.GONE);
				list_psych_result.setVisibility(View.GONE);
				break;
			case 2:
				list_psych_result.setVisibility(View.VISIBLE);
				scroll_view_tianbiao.setVisibility(View.GONE);
				ll_call.setVisibility(View.GONE);
				// Binds reply count, time and type for this result; the time text needs at least
				// three characters, and a 19-character value keeps its first 16.
				if (psychConsultResultItem != null) {
					holder.text_replynum.setText(psychConsultResultItem.get(childPosition).getReplynum() + "条回复");
					holder.text_datetime.setText(psychConsultResultItem.get(childPosition).getDatetime().substring(0, psychConsultResultItem.get(childPosition).getDatetime().length() - 3));
					holder.text_type.setText(psychConsultResultItem.get(childPosition).getType());
				}
				break;
			default:
				break;
			}
			// Only result rows carry a status icon.
			if (groupPosition == 2) {
				// Only the status strings 0, 1 and 2 pick an icon; any other value leaves the icon
				// a reused row already had.
				if (psychConsultResultItem.get(childPosition).getStatus() != null) {
					if ("0".equals(psychConsultResultItem.get(childPosition).getStatus())) {
						holder.image_status.setBackgroundResource(R.drawable.xlw_xinlizixun_zixunjieguo_13_02);
					} else if ("1".equals(psychConsultResultItem.get(childPosition).getStatus())) {
						holder.image_status.setBackgroundResource(R.drawable.xlw_xinlizixun_zixunjieguo_13);
					} else if ("2".equals(psychConsultResultItem.get(childPosition).getStatus())) {
						holder.image_status.setBackgroundResource(R.drawable.xlw_xinlizixun_zixunjieguo_13_03);
					}
				}
			}
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable for onChildClick to fire and open a result.
			return true;
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			for (int i = 0; i < mConsultAdapter.getGroupCount(); i++) {
				if (groupPosition != i && exp_consult.isGroupExpanded(groupPosition))
					exp_consult.collapseGroup(i);
			}
		}
	}

}
