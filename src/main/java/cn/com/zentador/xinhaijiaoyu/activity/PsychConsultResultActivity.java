/*
 * Shows the detail of one psychological consultation, looked up by the id passed in the launching
 * intent. onCreate binds the views, then starts the request. The download listener parses the JSON
 * reply into a bean and posts it to mHandler. mHandler runs on the thread that created the
 * activity and closes the loading dialog. It then either fills the text views and reply list
 * through initText or shows a toast. Message what 1 carries the server code in arg1 and the bean
 * in obj, 2 means no network, and 3 means a failed download or JSON that would not parse.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.data.bean.PsychConsultResultParticularsBean;
import cn.com.zentador.xinhaijiaoyu.data.bean.PsychConsultResultParticularsItem;
import cn.com.zentador.xinhaijiaoyu.ui.Utility;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.ProgressDlgUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心理诊断
 *
 */
public class PsychConsultResultActivity extends BaseActivity {

	private static final String TAG = "PsychConsultResultActivity";
	private TextView text_question, text_react, text_effect, text_help, text_type, text_time, text_affect, text_datetime;
	private RelativeLayout rl_back;
	/**
	 * Holds arg1 of the last what-1 message: 0 shows the data, 1 and 2 show a toast, and any other
	 * value shows nothing.
	 */
	private int retCode;
	private PsychConsultResultParticularsBean resultParticularsBean;
	private List<PsychConsultResultParticularsItem> list;
	private ListView list_reply;
	private ImageView imageview_status;
	private String id;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_psychconsult_result);
		// init must run first, because it reads the id used on the next line and binds the views
		// that initText writes to.
		init();
		loadPsychConsultResultData(id);
		
	}

	private void init() {
		intent = this.getIntent();
		// getStringExtra returns null when the extra is absent, and that null is passed on to the
		// request unchanged.
		id = intent.getStringExtra("id");
		((TextView) this.findViewById(R.id.title_text)).setText("心理咨询结果详情");
		rl_back = (RelativeLayout)this.findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PsychConsultResultActivity.this.finish();
			}
		});
		text_question = (TextView)this.findViewById(R.id.text_question);
		text_react = (TextView)this.findViewById(R.id.text_react);
		text_effect = (TextView)this.findViewById(R.id.text_effect);
		text_help = (TextView)this.findViewById(R.id.text_help);
		text_type = (TextView)this.findViewById(R.id.text_type);
		text_time = (TextView)this.findViewById(R.id.text_time);
		text_affect = (TextView)this.findViewById(R.id.text_affect);
		text_datetime = (TextView)this.findViewById(R.id.text_datetime);
		list_reply = (ListView)this.findViewById(R.id.list_reply);
		list_reply.setDividerHeight(0);

	}

	private void initText(PsychConsultResultParticularsBean resultParticularsBean) {
		text_question.setText(resultParticularsBean.getQuestion());
		text_react.setText(resultParticularsBean.getReact());
		text_effect.setText(resultParticularsBean.getEffect());
		text_help.setText(resultParticularsBean.getHelp());
		text_type.setText(resultParticularsBean.getType());
		// The time is an int code from 0 to 3, each mapped to a fixed phrase; any other value
		// leaves text_time as the layout set it.
		switch (resultParticularsBean.getTime()) {
		case 0:
			text_time.setText("刚刚出现");
			break;
		case 1:
			text_time.setText("出现一个月以上");
			break;
		case 2:
			text_time.setText("出现一年以上");
			break;
		case 3:
			text_time.setText("不太清楚");
			break;
		default:
			break;
		}
		// Unlike the time, the affect code is compared as a string; a value other than "0", "1" or
		// "2" leaves text_affect unchanged.
		if(resultParticularsBean.getAffect().equals("0")){
			text_affect.setText("还没有明显影响");
		}else if(resultParticularsBean.getAffect().equals("1")){
			text_affect.setText("已经影响到正常学习生活");
		}else if(resultParticularsBean.getAffect().equals("2")){
			text_affect.setText("严重影响到学习生活");
		}
		
		text_datetime.setText(resultParticularsBean.getDatetime());
		// With no result items the list gets no adapter, so no reply rows are shown.
		if(resultParticularsBean.getResultItems() != null){
			list_reply.setAdapter(new MyAdapter(resultParticularsBean));
		}
		Utility.setListViewHeightBasedOnChildren(list_reply);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message, success or error, closes the dialog opened in
			// loadPsychConsultResultData.
			dismissUpLoadingDialog();

			switch (msg.what) {
			case 1:
				retCode = msg.arg1;
				switch (retCode) {
				case 0:
					// This local shadows the field of the same name, which is never assigned.
					PsychConsultResultParticularsBean resultParticularsBean = (PsychConsultResultParticularsBean) msg.obj;
					initText(resultParticularsBean);
					break;
				case 1:
					MyToast.showS(getApplicationContext(), "用户不存在");
					break;
				case 2:
					MyToast.showS(getApplicationContext(), "信息不存在");
					break;
				}
				break;
			// No network (2), or a failed or unreadable download (3).
			case 2:
				MyToast.showS(getApplicationContext(), "网络链接失败");
				break;
			case 3:
				MyToast.showS(getApplicationContext(), "获取数据失败");
				break;
			}
		}
	};

	private void loadPsychConsultResultData(String id) {
		shownUpLoadingDialog("正在加载");
		getDataManager().getPsychConsultResultParticularsData(id, new IDownloadListener() {
			

			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, "UserLogin onNetworkDisconnect");
				// This path stops the ProgressDlgUtil dialog before posting; the handler then also
				// closes the uploading dialog.
				ProgressDlgUtil.stopProgressDlg();
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, "PsychConsultResultActivity json = " + json);
				JSONObject datajo = null;
				try {
					datajo = new JSONObject(json);
					if (datajo != null) {
						PsychConsultResultParticularsBean resultParticularsBean = new PsychConsultResultParticularsBean();
						// A missing retCode becomes -1, which matches no inner case, so the dialog
						// closes with no text and no toast.
						int retCode = datajo.optInt("retCode", -1);
						LogUtil.i(TAG, json);
						// The bean is filled whatever the code; the handler only reads it when the
						// code is 0.
						resultParticularsBean.load(datajo);
						Message msg = mHandler.obtainMessage(1);
						msg.arg1 = retCode;
						msg.obj = resultParticularsBean;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not valid JSON ends as what 3, the same toast as a failed
					// download.
					mHandler.sendEmptyMessage(3);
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
				Message msg = mHandler.obtainMessage(3);
				// Case 3 in the handler shows its toast without reading arg1.
				msg.arg1 = -1;
				mHandler.sendMessage(msg);
			}
		});

	}
	
	/**
	 * Reads the bean's result items on every call instead of copying them, so the row count always
	 * equals the current size of that list.
	 */
	class MyAdapter extends BaseAdapter {
		private PsychConsultResultParticularsBean resultParticularsBean;

		public MyAdapter(PsychConsultResultParticularsBean resultParticularsBean) {
			this.resultParticularsBean = resultParticularsBean;
		}

		@Override
		public int getCount() {
			return resultParticularsBean.getResultItems().size();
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
		public boolean isEnabled(int position) {
			// All rows are disabled, so none can be selected or clicked.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HomeWorkHolder homeWorkHolder = null;
			// A new row is inflated only when there is no reusable RelativeLayout. The reply texts
			// are set on a new and a reused row alike.
			if (convertView == null || !(convertView instanceof RelativeLayout)) {

				convertView = View.inflate(getApplicationContext(), R.layout.listview_inform_item, null);
				homeWorkHolder = new HomeWorkHolder();
				convertView.setTag(homeWorkHolder);
			} else {
				homeWorkHolder = (HomeWorkHolder) convertView.getTag();
			}
			// The holder stored as the tag has none of its fields filled, so these views are
			// looked up again for each row, whether new or reused.
			TextView tv_head = (TextView) convertView.findViewById(R.id.tv_head);
			TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			// For an item whose name is N, the header reads N followed by "的回复:".
			tv_head.setText(resultParticularsBean.getResultItems().get(position).getName() + "的回复:");
			tv_content.setText(resultParticularsBean.getResultItems().get(position).getContent());
			tv_time.setText(resultParticularsBean.getResultItems().get(position).getDatetime());
			tv_time.setTextColor(Color.GRAY);
			// The first row hides its view_xian view, so nothing is drawn above the top reply; the
			// other rows show it.
			convertView.findViewById(R.id.view_xian).setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
			return convertView;
		}
	}
	/**
	 * Attached to each inflated row as its tag; getView reads it back on reuse but uses none of
	 * its fields.
	 */
	class HomeWorkHolder {

		ImageView imageview_status;
		TextView text_question;
		TextView text_react;
		TextView text_effect;
		TextView text_help;
		TextView text_type;
		TextView text_time;

		TextView text_affect;

		TextView text_datetime;

		TextView text_replynum;
	}
}
