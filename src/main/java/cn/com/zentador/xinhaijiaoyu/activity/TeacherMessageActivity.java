/*
 * Lists the teachers the user can contact and opens a teacher's detail page when a row is tapped.
 * Each onResume calls loadData, which requests the list through the data manager with the
 * formserver flag. Its listener loads the JSON into teacherMessageBean before posting the retCode
 * to mHandler. On retCode 0 the handler moves the list from the bean into the list field and wraps
 * it in a new TeacherMessageAdapter. The item listener reads rows from that same list field and
 * passes six of their string fields as extras to TeacherInfoActivity.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.adapter.TeacherMessageAdapter;
import cn.com.zentador.xinhaijiaoyu.data.bean.TeacherMessageBean;
import cn.com.zentador.xinhaijiaoyu.data.bean.TeacherMessageItem;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任课老师列表页面
 *
 */
public class TeacherMessageActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_back;// 头部返回按钮
	protected static final String TAG = "TeacherMessageActivity";

	private ListView ls_address;
	private TeacherMessageAdapter adapter; 
	private List<TeacherMessageItem> list;
	private TeacherMessageBean teacherMessageBean;
	private TextView title_text;
	/**
	 * This flag is passed as the last argument of getTeacherMessage and never changed in this
	 * class, so every request here passes false.
	 */
	private boolean formserver = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_teacher_info);
		init();
	}

	/**
	 * The handler is bound to the thread that built the activity. A what of 1 carries retCode in
	 * arg1, 2 marks a lost connection, and 3 marks a failed download or a reply that would not
	 * parse as JSON.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog(); // close loading dialog
			dismissUpLoadingDialog(); // close up loading dialog
			switch (msg.what) {
			case 1: {
				int retCode = msg.arg1;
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
				showShortToast("网络连接失败");
				break;
			case 3:
				showShortToast("登录失败");
				break;
			}
		}
	};


	protected void handleDataForSuccessed() {
		// A null list only shows a toast; the list view keeps any adapter it already had.
		if (teacherMessageBean.getTeacherMessageBean() != null) {
			list = teacherMessageBean.getTeacherMessageBean();
			adapter = new TeacherMessageAdapter(list,this);
			ls_address.setAdapter(adapter);
		} else {
			MyToast.showS(getApplicationContext(), "暂时没有教师信息");
		}

	}
	/**
	 * 初始化数据
	 */
	private void init() {
		teacherMessageBean = new TeacherMessageBean();
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("联系教师");
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ls_address = (ListView) findViewById(R.id.ls_address);
		ls_address.setDividerHeight(0);
		// Rows exist only after handleDataForSuccessed has set list and built the adapter from it,
		// so a tap's position indexes the same list the adapter shows.
		ls_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						TeacherInfoActivity.class);
				// These six keys are the ones TeacherInfoActivity.init reads back.
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("realname", list.get(position).getRealname());
				intent.putExtra("sex", list.get(position).getSex());
				intent.putExtra("face", list.get(position).getFace());
				intent.putExtra("subject", list.get(position).getSubject());
				intent.putExtra("mobile", list.get(position).getMobile());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the teacher list each time the screen returns, and each
		// successful load builds a new adapter.
		loadData();
	}

	private void loadData() {
		shownUpLoadingDialog("正在加载");
		getDataManager().getTeacherMessage(new IDownloadListener() {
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
					if (result != null) { // 判断是否有数据
						int retCode = result.optInt("retCode", -1); 
						LogUtil.i(TAG, json);
						// The bean is filled before retCode is looked at; the handler shows the
						// list only when retCode is 0.
						teacherMessageBean.load(result);
						Message msg = mHandler.obtainMessage(1);
						msg.arg1 = retCode; // get retCode
						mHandler.sendMessage(msg);// send msg to mHandler
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure is reported as message 3, which closes the dialogs and shows
					// the 登录失败 toast.
					mHandler.sendEmptyMessage(3);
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
		}, formserver);
	}

	@Override
	public void onClick(View v) {
	}

}
