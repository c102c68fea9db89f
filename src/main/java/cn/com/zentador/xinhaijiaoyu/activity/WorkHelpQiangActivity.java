/*
 * Shows a homework-help request whose details arrive as Intent extras and lets the user claim it.
 * init reads the extras, fills the views and wires the claim button to loadQiang. loadQiang and
 * loadData send requests through getDataManager(), and their listener callbacks pass results to
 * mHandler as messages, so the view changes and navigation happen in handleMessage. A successful
 * claim forwards the same extras to WorkHelpDetailActivity and closes this screen.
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

public class WorkHelpQiangActivity extends BaseActivity{

	protected static final String TAG = "WorkHelpDetailActivity";
	private TextView title_text;
	private RelativeLayout rl;
	private Button bt_qiangdan;
	private String workId;
	private ImageView iv_help;
	private ImageView iv_reply;
	private TextView tv_fabu;
	private TextView tv_time;
	private TextView tv_time_astrict;
	private TextView tv_subject;
	private TextView tv_describe;
	private TextView tv_reply;
	private TextView tv_state;
	private TextView tv_end_time;
	private  FinalBitmap fb;
	/**
	 * Replaced by a new WorkAskItem each time either request returns parseable JSON;
	 * handleDataForSuccessed reads it.
	 */
	private WorkAskItem item;
	/**
	 * Together with workId, content, subject and picture, holds the launching Intent's extras so
	 * the claim-success branch can forward them unchanged.
	 */
	private String dataTime;
	private String endTime;
	private String subject;
	private String picture;
	private String content;
	
	/**
	 * Message codes: 1 is a detail result, 2 a network disconnect, 3 a parse or download failure
	 * and 10 a claim result. For 1 and 10, arg1 carries the server retCode, or -1 when the JSON
	 * lacks it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch, so the loading dialog opened by shownUpLoadingDialog closes
			// whatever the outcome.
			dismissUpLoadingDialog();
			switch (msg.what) {

			case 1: // 成功
				int retCode = msg.arg1;

				// A missing retCode arrives as -1 and lands in the default branch, which logs it.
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
					LogUtil.d(TAG, "retCode = " + retCode);
					showShortToast("获取失败");
					break;
				}
				break;
			case 2: // 网络中断
				showShortToast("网络链接失败");
				break;

			case 3: // 下载失败
				showShortToast("操作失败");
				break;
				
				
			// Claim result; retCode 0 means the claim succeeded and 1 to 3 are specific refusals.
			case 10:
				retCode=msg.arg1;
				switch (retCode) {
				case 0:
					MyToast.showS(getApplicationContext(), "抢单成功");
					// Uses the same keys init reads, so the detail screen gets the values this
					// screen was launched with, not the ones parsed into item.
					Intent intent = new Intent();
					intent.putExtra("id", workId);
					LogUtil.i(TAG, "101行workId的参数是<" +workId+">");
					intent.putExtra("content", content);
					intent.putExtra("picture", picture);
					intent.putExtra("datetime", dataTime);
					intent.putExtra("endtime", endTime);
					intent.putExtra("subject", subject);
					intent.setClass(getApplicationContext(), WorkHelpDetailActivity.class);
					WorkHelpQiangActivity.this.startActivity(intent);
					// Finishing here keeps this screen out of the back stack behind the detail
					// screen.
					WorkHelpQiangActivity.this.finish();
					break;

				case 1:
					MyToast.showS(getApplicationContext(), "用户不存在,请重新登录");			
					break;
					
				case 2:
					MyToast.showS(getApplicationContext(), "未设置年级或科目");		
					break;

				case 3:
					MyToast.showS(getApplicationContext(), "你不符合此单条件或未找到");			
					break;

				// Every other code, including -1 for a missing retCode, shows the same generic
				// refusal toast.
				default:
					showShortToast("状态不符，不能赞");
					break;
				}
				break;
			default:
				break;
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_help_qiang);
		
		// fb has to exist before init runs, because init may call fb.display for the picture.
		fb = FinalBitmap.create(getApplicationContext());
		init();

	}
	/**
	 * Fills every view from item. Subject codes "0" to "5" become subject names; for example "2"
	 * shows 数学, and any other value leaves the previous text. Status codes "0" to "5" work the
	 * same way; for example "2" shows 正在答题. A null item shows only a failure toast.
	 */
	protected void handleDataForSuccessed() {
		
		if (item != null) {
			tv_fabu.setText("发布:" + item.getNick());
			tv_time.setText("时间:" + item.getDatetime());
			tv_time_astrict.setText("时限:" + item.getEndtime());
			String IntSubject = item.getSubject();
			if ("1".equals(IntSubject)) {
				tv_subject.setText("科目: 语文");
			} else if ("2".equals(IntSubject)) {
				tv_subject.setText("科目: 数学");
			} else if ("3".equals(IntSubject)) {
				tv_subject.setText("科目: 英语");
			} else if ("4".equals(IntSubject)) {
				tv_subject.setText("科目: 物理");
			} else if ("5".equals(IntSubject)) {
				tv_subject.setText("科目: 化学");
			} else if ("0".equals(IntSubject)) {
				tv_subject.setText("科目: 其他");
			}
			// An image is loaded only when its URL is non-null; otherwise the ImageView keeps
			// whatever it showed.
			if (item.getPicture() != null) {
				fb.display(iv_help,item.getPicture());
			}
			if (item.getRe_picture() != null) {
				fb.display(iv_reply,item.getRe_picture());
			}
			String status = item.getStatus();
			if ("0".equals(status)) {
				tv_state.setText("状态: 已发布,等待回答");
			} else if ("1".equals(status)) {
				tv_state.setText("状态: 已扣费");
			} else if ("2".equals(status)) {
				tv_state.setText("状态: 正在答题");
			} else if ("3".equals(status)) {
				tv_state.setText("状态: 答题完成");
			} else if ("4".equals(status)) {
				tv_state.setText("状态: 已赞");
			} else if ("5".equals(status)) {
				tv_state.setText("状态: 正在投诉");
			}
			tv_describe.setText("描述:" + item.getContent());
			tv_reply.setText("回复:" + item.getRe_content());
			tv_end_time.setText("时间:" + item.getRe_endtim());
		} else {
			MyToast.showS(getApplicationContext(),"获取失败 ");
		}
	}
	/**
	 * findviewbyid has to run before the setText calls below, or the view fields are still null
	 * and throw NullPointerException.
	 */
	private void init() {
		title_text =  (TextView) findViewById(R.id.title_text);
		title_text.setText("作业详细");
		rl = (RelativeLayout) findViewById(R.id.rl_back);
		rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		findviewbyid();
		workId = getIntent().getStringExtra("id");
		content = getIntent().getStringExtra("content");
		dataTime = getIntent().getStringExtra("datetime");
		endTime = getIntent().getStringExtra("endtime");
		picture= getIntent().getStringExtra("picture");
		subject = getIntent().getStringExtra("subject");
		
		// Each extra that is missing prints as "null" after its prefix.
		tv_time.setText("时间:"+dataTime);
		// This raw code is overwritten by the mapping just below. For example, "3" becomes 英语,
		// while null or any unlisted value falls to the final else and shows 其他.
		tv_subject.setText("科目:" + subject);
		tv_describe.setText("描述:"+content);
		tv_end_time.setText("时间:"+endTime);
		
		if ("1".equals(subject)) {
			tv_subject.setText("科目: 语文");
		} else if ("2".equals(subject)) {
			tv_subject.setText("科目: 数学");
		} else if ("3".equals(subject)) {
			tv_subject.setText("科目: 英语");
		} else if ("4".equals(subject)) {
			tv_subject.setText("科目: 物理");
		} else if ("5".equals(subject)) {
			tv_subject.setText("科目: 化学");
		} else if ("0".equals(subject)) {
			tv_subject.setText("科目: 其他");
		}else{
			tv_subject.setText("科目：其他");
		}
		// Only the request image is shown here; the reply image is set only by
		// handleDataForSuccessed.
		if (picture != null) {
			fb.display(iv_help, picture);
		}
				
				
		MyOnClick();
	
	}
	private void MyOnClick() {
		bt_qiangdan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadQiang();
				
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		
	}
	/**
	 * Opens the loading dialog and then sends the claim request for workId. The result comes back
	 * through mHandler as message 10, or as 2 or 3 on failure.
	 */
	protected void loadQiang() {
		shownUpLoadingDialog("正在加载");
		getDataManager().WorkaskRush(workId, new IDownloadListener() {
			
			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, "UserLogin onNetworkDisconnect");
				ProgressDlgUtil.stopProgressDlg();
				mHandler.sendEmptyMessage(2);
			}
			
			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, "作业求助详情json = " + json);

				try {
					JSONObject jobject = new JSONObject(json);

					if (jobject != null) {
						item = new WorkAskItem();
						// optInt returns -1 when "retCode" is absent, so the handler's default
						// branch handles that case.
						int retCode = jobject.optInt("retCode", -1);
						LogUtil.i(TAG, json);
						// Fills item from the response, but the claim branch of mHandler reads
						// only arg1.
						item.loadDetails(jobject);

						Message msg = mHandler.obtainMessage(10);
                        msg.arg1 = retCode;
                        mHandler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// JSON that cannot be parsed becomes message 3, which shows 操作失败.
					mHandler.sendEmptyMessage(3);
				}
			}
			
			@Override
			public void onDownloadStart() {
				
				ProgressDlgUtil.stopProgressDlg();
				LogUtil.d(TAG, "UserLogin onDownloadStart");
			}
			
			@Override
			public void onDownloadProgress(int curVal) {
				ProgressDlgUtil.stopProgressDlg();
				LogUtil.d(TAG, "UserLogin onDownloadProgress");
			}
			
			@Override
			public void onDownloadFailed() {
				LogUtil.d(TAG, "UserLogin onDownloadFailed");

				dismissLoadingDialog();
				// Case 3 in mHandler does not read arg1, so the -1 has no effect on what the user
				// sees.
				Message msg = mHandler.obtainMessage(3);
				msg.arg1 = -1;
				mHandler.sendMessage(msg);
			}
		});
		
	}
	
	/**
	 * Binds every view field this class writes to, except the title and back button, which init
	 * binds itself.
	 */
	private void findviewbyid() {
		iv_help = (ImageView) findViewById(R.id.iv_help);
        iv_reply = (ImageView) findViewById(R.id.iv_reply);
        tv_fabu = (TextView) findViewById(R.id.tv_fabu);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_time_astrict = (TextView) findViewById(R.id.tv_time_astrict);
        tv_describe = (TextView) findViewById(R.id.tv_describe);
        tv_reply = (TextView) findViewById(R.id.tv_reply);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        bt_qiangdan = (Button) findViewById(R.id.bt_qiangdan);
	}

	/**
	 * Follows the same pattern as loadQiang but calls WorkaskDetail and posts message 1. That
	 * message's retCode 0 branch calls handleDataForSuccessed to fill the views from the freshly
	 * parsed item.
	 */
	private void loadData(String id) {
		shownUpLoadingDialog("正在加载");
		getDataManager().WorkaskDetail(id, new IDownloadListener() {
			
			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, "UserLogin onNetworkDisconnect");
				ProgressDlgUtil.stopProgressDlg();
				mHandler.sendEmptyMessage(2);
			}
			
			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, "作业求助详情json = " + json);

				try {
					JSONObject jobject = new JSONObject(json);

					if (jobject != null) {
						item = new WorkAskItem();
						// Same fallback as the claim path: a missing retCode becomes -1 and shows
						// 获取失败.
						int retCode = jobject.optInt("retCode", -1);
						LogUtil.i(TAG, json);
						item.loadDetails(jobject);

						Message msg = mHandler.obtainMessage(1);
                        msg.arg1 = retCode;
                        mHandler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Parse failure again goes to message 3, so the detail request and the claim
					// request show the same failure toast.
					mHandler.sendEmptyMessage(3);
				}
			}
			
			@Override
			public void onDownloadStart() {
				
				ProgressDlgUtil.stopProgressDlg();
				LogUtil.d(TAG, "UserLogin onDownloadStart");
			}
			
			@Override
			public void onDownloadProgress(int curVal) {
				ProgressDlgUtil.stopProgressDlg();
				LogUtil.d(TAG, "UserLogin onDownloadProgress");
			}
			
			@Override
			public void onDownloadFailed() {
				LogUtil.d(TAG, "UserLogin onDownloadFailed");

				dismissLoadingDialog();
				Message msg = mHandler.obtainMessage(3);
				msg.arg1 = -1;
				mHandler.sendMessage(msg);
			}
		});
	}
}
