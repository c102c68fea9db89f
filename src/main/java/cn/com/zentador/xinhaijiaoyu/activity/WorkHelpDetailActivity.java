/*
 * Shows the details of one homework-help request. init reads the request id from the launching
 * intent, wires the back and edit buttons, and calls loadData, which fetches the record through
 * the data manager. Each network callback parses the JSON into the shared item field and posts a
 * message to mHandler, so view updates run on the main thread. The message's what code picks the
 * outcome, and a detail reply with retCode 0 leads to handleDataForSuccessed, which fills the
 * views from item. Coming back from the edit screen with result code 1 repeats the fetch, and
 * loadZan sends a like request through the same callback pattern, reporting under what 10.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.data.bean.WorkAskItem;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.ProgressDlgUtil;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkHelpDetailActivity extends BaseActivity {
	
	protected static final String TAG = "WorkHelpDetailActivity";
	/**
	 * Created once in onCreate from the application context; handleDataForSuccessed uses it to
	 * load the request and reply pictures into their image views.
	 */
	private FinalBitmap fb;
	private TextView title_text;
	private RelativeLayout rl;
	
	private TextView tv_fabu,tv_time,tv_subject,tv_describe,tv_reply,tv_state,tv_end_time,tv_time_astrict;
	private ImageView iv_help,iv_reply;
	private Button bt_compile;
	/**
	 * Replaced with a fresh object on every reply that parses, from either loadData or loadZan,
	 * and read by handleDataForSuccessed on the main thread; it is null until the first reply
	 * arrives.
	 */
	private WorkAskItem item;
	private String workId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_help_detail);
		fb = FinalBitmap.create(this.getApplicationContext());
		init();
	}

	/**
	 * Called from mHandler only when a detail reply has retCode 0; if item is null it shows a
	 * fetch-failed toast instead of touching the views.
	 */
	protected void handleDataForSuccessed() {
		if(item!=null){
			tv_fabu.setText("发布:"+item.getNick());
			tv_time.setText("时间:"+item.getDatetime());
			tv_time_astrict.setText("时限:"+item.getEndtime());
		
			// Subject codes "0" to "5" map to fixed labels; any other code, null included, leaves
			// tv_subject showing whatever text it had before.
			String IntSubject = item.getSubject();
			if("1".equals(IntSubject)){
				tv_subject.setText("科目: 语文");
			}else if("2".equals(IntSubject)){
				tv_subject.setText("科目: 数学");
			}else if("3".equals(IntSubject)){
				tv_subject.setText("科目: 英语");
			}else if("4".equals(IntSubject)){
				tv_subject.setText("科目: 物理");
			}else if("5".equals(IntSubject)){
				tv_subject.setText("科目: 化学");
			}else if("0".equals(IntSubject)){
				tv_subject.setText("科目: 其他");
			}
			
			// Only non-null picture URLs are passed to FinalBitmap, so a request without a picture
			// keeps the image view's previous content.
			if(item.getPicture()!=null){
				fb.display(iv_help, item.getPicture());
			}
			if(item.getRe_picture()!=null){
				fb.display(iv_reply, item.getRe_picture());
			}
			
			
			// Status codes "0" to "5" pick the state label, and only "2" and "3" also reveal the
			// edit button; an unknown status leaves tv_state unchanged.
			String status = item.getStatus();
			if("0".equals(status)){
				tv_state.setText("状态: 已发布,等待回答");
			}else if("1".equals(status)){
				tv_state.setText("状态: 已扣费");
			}else if("2".equals(status)){
				tv_state.setText("状态: 正在答题");
				bt_compile.setVisibility(View.VISIBLE);
			}else if("3".equals(status)){
				tv_state.setText("状态: 答题完成");
				// The edit button becomes visible for status "2" and "3" and is never hidden again,
				// so it stays visible if a reload brings another status.
				bt_compile.setVisibility(View.VISIBLE);
			}else if("4".equals(status)){
				tv_state.setText("状态: 已赞");
			}else if("5".equals(status)){
				tv_state.setText("状态: 正在投诉");
			}
			tv_describe.setText("描述:"+item.getContent());
			tv_reply.setText("回复:"+item.getRe_content());
			tv_end_time.setText("时间:"+item.getRe_endtime());
			LogUtil.d(TAG, ""+item.getRe_endtim());
		}else{
			MyToast.showS(getApplicationContext(), "获取失败 ");
		}
	}

	private void init(){
		title_text = (TextView)findViewById(R.id.title_text);
		title_text.setText("作业详细");
		rl = (RelativeLayout)findViewById(R.id.rl_back);
		rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WorkHelpDetailActivity.this.finish();
			}
		});
		
		//findviewbyid
		findviewbyid();
		//获取传过来的参数
		Intent intent = super.getIntent();
		// workId is kept because the edit screen, loadZan and the reload after editing all
		// reuse the same id.
		workId = intent.getStringExtra("id");
		LogUtil.i(TAG, "204workId的参数是<"+workId+">");
		// MyOnClick uses bt_compile, so it has to come after the views are looked up, and loadData
		// comes last because its reply fills those views.
		MyOnClick();
		loadData(workId);
	}
	
	private void MyOnClick() {
		//编辑
		bt_compile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WorkHelpDetailActivity.this.getApplicationContext(), WorkAskEdit.class);
				intent.putExtra("id", workId);
				startActivityForResult(intent,1);
			}
		});
	}
	
	/**
	 * Reloads whenever the returned result code is 1, whatever the request code; a cancel (0) or
	 * RESULT_OK (-1) leaves the shown data as it is.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			loadData(workId);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Sends a like request for the same workId; a parsed reply replaces item and posts its retCode
	 * under what 10, so the handler shows a like result instead of redrawing the details.
	 */
	protected void loadZan() {
		// 正在加载对话框
		shownUpLoadingDialog("正在加载");

		getDataManager().WorkaskRush(workId, new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, "UserLogin "
						+ "onNetworkDisconnect");
				ProgressDlgUtil.stopProgressDlg();
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String str) {
				LogUtil.d(TAG, "作业求助详情json = " + str);
				try {
					JSONObject jo = new JSONObject(str);

					// new JSONObject either returns an object or throws, so this check always
					// passes. A JSON parse error posts what 3, as a failed download does.
					if (jo != null) {
						item = new WorkAskItem();
						// optInt falls back to -1 when retCode is missing or not a number, so a
						// reply without it lands in the handler's failure branch.
						int retCode = jo.optInt("retCode", -1);
						LogUtil.i(TAG, str);
						item.loadDetails(jo);
						Message msg = mHandler.obtainMessage(10);
						msg.arg1 = retCode;
						mHandler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onDownloadStart() {
				// Start and progress callbacks stop the ProgressDlgUtil dialog; the dialog opened
				// by shownUpLoadingDialog is dismissed when mHandler processes the result message.
				ProgressDlgUtil.stopProgressDlg();
				LogUtil.d(TAG, "UserLogin "
						+ "onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int progress) {
				ProgressDlgUtil.stopProgressDlg();
				LogUtil.d(TAG, "UserLogin "
						+ "onDownloadProgress");
			}

			@Override
			public void onDownloadFailed() {
				LogUtil.d(TAG, "UserLogin "
						+ "onDownloadFailed");
				dismissLoadingDialog();
				// arg1 is set, but the what 3 branch never reads it, so this shows the same
				// generic failure toast as a JSON parse error.
				Message msg = mHandler.obtainMessage(3);
				msg.arg1 = -1;
				mHandler.sendMessage(msg);
			}
		});
	}
	
	private void findviewbyid() {
		iv_help = (ImageView)findViewById(R.id.iv_help);
		iv_reply = (ImageView)findViewById(R.id.iv_reply);
		tv_fabu = (TextView)findViewById(R.id.tv_fabu);
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_subject = (TextView)findViewById(R.id.tv_subject);
		tv_time_astrict = (TextView)findViewById(R.id.tv_time_astrict);
		tv_describe = (TextView)findViewById(R.id.tv_describe);
		tv_reply = (TextView)findViewById(R.id.tv_reply);
		tv_state = (TextView)findViewById(R.id.tv_state);
		tv_end_time = (TextView)findViewById(R.id.tv_end_time);
		bt_compile = (Button)findViewById(R.id.bt_compile);
	}

	/**
	 * str is the request id; every reply that parses posts what 1 carrying its retCode, and only
	 * retCode 0 leads to the views being filled.
	 */
	private void loadData(String str) {
		// 正在加载对话框
		shownUpLoadingDialog("正在加载");

		getDataManager().WorkaskDetail(str, new IDownloadListener() {

			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, "UserLogin "
						+ "onNetworkDisconnect");
				ProgressDlgUtil.stopProgressDlg();
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String str) {
				LogUtil.d(TAG, "作业求助详情json = " + str);
				try {
					JSONObject jo = new JSONObject(str);

					if (jo != null) {
						item = new WorkAskItem();
						int retCode = jo.optInt("retCode", -1);
						LogUtil.i(TAG, str);
						item.loadDetails(jo);
						Message msg = mHandler.obtainMessage(1);
						msg.arg1 = retCode;
						mHandler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onDownloadStart() {
				ProgressDlgUtil.stopProgressDlg();
				LogUtil.d(TAG, "UserLogin "
						+ "onDownloadStart");
			}

			@Override
			public void onDownloadProgress(int progress) {
				ProgressDlgUtil.stopProgressDlg();
				LogUtil.d(TAG, "UserLogin "
						+ "onDownloadProgress");
			}

			@Override
			public void onDownloadFailed() {
				LogUtil.d(TAG, "UserLogin "
						+ "onDownloadFailed");
				dismissLoadingDialog();
				Message msg = mHandler.obtainMessage(3);
				msg.arg1 = -1;
				mHandler.sendMessage(msg);
			}
		});

	}
	
	

	/**
	 * Created during construction on the main thread, so its messages run there; the network
	 * callbacks hand over results through it rather than touching views directly. Every message
	 * first dismisses the upload dialog, then what picks the branch: 1 detail result, 2
	 * disconnect, 3 generic failure, 10 like result.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissUpLoadingDialog();
			switch (msg.what) {
			case 1:
				int retCode = msg.arg1;
				// retCode 0 renders the details, 1 and 2 get their own not-found toasts, and
				// anything else, including the -1 used when retCode is absent, is logged and shown
				// as a fetch failure.
				switch (retCode) {
				case 0:
					handleDataForSuccessed();
					break;

				case 1:
					showShortToast("用户不存在");
					break;

				case 2:
					showShortToast("记录不存在");
					break;

				default:
					LogUtil.d(TAG, "retCode = "
							+ retCode);
					showShortToast("获取失败");
					break;
				}
				break;

			case 2:
				showShortToast("网络链接失败");
				break;

			case 3:
				showShortToast("操作失败");
				break;
			case 10:
				int retCode1 = msg.arg1;
				// For a like reply only retCode 0 counts as success; every other value, for
				// example -1 from a missing retCode, shows the status-mismatch toast.
				switch (retCode1) {
				case 0:
					
					MyToast.showS(getApplicationContext(), "赞成功");
					break;
					
				default:
					showShortToast("状态不符，不能赞");
				}
			}
		}
	};

}
