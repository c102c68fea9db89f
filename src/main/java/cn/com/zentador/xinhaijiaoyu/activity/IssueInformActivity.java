/*
 * Lets the user enter a title and body and submit them as a bulletin. The button listener trims
 * both fields and, if either is empty, shows a toast and stops; otherwise it calls
 * IssueInformContent, which sends them through AddBulletin. The callback posts message 1 with the
 * reply's retCode to mHandler. On the main thread, the handler closes the upload dialog and then
 * either finishes the screen for 0 or shows a toast.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;
import cn.com.zentador.xinhaijiaoyu.util.ProgressDlgUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IssueInformActivity extends BaseActivity {

	private static final String TAG =  "IssueInformActivity" ;
	private Button button_issue_inform;
	private EditText edit_title,edit_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issue_inform);
		init();
	}

	private void init() {

		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("发布通知公告");

		RelativeLayout rl_back=(RelativeLayout)findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		edit_title = (EditText) findViewById(R.id.edit_title);
		edit_content = (EditText) findViewById(R.id.edit_content);
		button_issue_inform = (Button) findViewById(R.id.button_issue_inform);

		button_issue_inform.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty. The title is checked first,
				// so at most one toast is shown per click.
				String title = edit_title.getText().toString().trim();
				String content = edit_content.getText().toString().trim();
				if(title.equals("")){
					MyToast.showL(getApplicationContext(), "标题不能为空");
				}else if(content.equals("")){
					MyToast.showL(getApplicationContext(), "正文不能为空");
				}else{
					IssueInformContent(title,content);
				}
			}
		});

	}

	/**
	 * The upload dialog shown here is closed by mHandler when any message arrives.
	 */
	private void IssueInformContent(String title, String content) {
		shownUpLoadingDialog("正在上传");
		getDataManager().AddBulletin(title,content,new IDownloadListener() {
			@Override
			public void onNetworkDisconnect() {
				LogUtil.d(TAG, "UserLogin onNetworkDisconnect");
				ProgressDlgUtil.stopProgressDlg();
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void onDownloadSuccessed(String json) {
				LogUtil.d(TAG, "上传数据 json = " + json);
				try {
					JSONObject object = new JSONObject(json);
					if(object != null){
						// A missing retCode becomes -1, which falls to the default branch that
						// logs it and shows a toast.
						int retCode = object.optInt("retCode", -1);
						LogUtil.i(TAG, json);
						// No obj is attached, because the handler needs only the retCode.
						Message msg = mHandler.obtainMessage(1);
						msg.arg1 = retCode;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onDownloadStart() {
				ProgressDlgUtil.stopProgressDlg();
				LogUtil.d(TAG, "UserLogin onDownloadStart");
			}
			@Override
			public void onDownloadProgress(int progress) {
				ProgressDlgUtil.stopProgressDlg();
				LogUtil.d(TAG, "UserLogin onDownloadProgress");
			}
			@Override
			public void onDownloadFailed() {
				LogUtil.d(TAG, "UserLogin onDownloadFailed");
				dismissLoadingDialog();
				// Codes 3 and 2 match no case in mHandler's switch, so for them the handler only
				// closes the upload dialog.
				Message msg = mHandler.obtainMessage(3);
				msg.arg1 = -1;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Although declared after IssueInformContent, this field is set when the activity is
	 * constructed, before onCreate, so it exists before any button click.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			dismissUpLoadingDialog();
			switch(msg.what){
			case 1:
			{
				int retCode = msg.arg1;
				switch(retCode){
				case 0:
					// A successful upload closes this screen and returns to the previous one.
					IssueInformActivity.this.finish();
					break;
				case 1:
					showShortToast("用户不存在");
					break;
				default:
					LogUtil.d(TAG, "retCode = " + retCode);
					showShortToast("获取失败");
					break;
				}
			}
			break;
			}
		}
	};	
}
