/*
 * Sets the particulars list layout as its content; init and onClick have empty bodies, and
 * handleDataForSuccessed only shows a toast saying the upload succeeded.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.os.Bundle;
import android.view.View;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.util.MyToast;

public class WorkHelpParticularsActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "WorkHelpParticularsActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_work_help_particulars);
		init();
	}
	
	private void handleDataForSuccessed() {
		MyToast.showS(getApplicationContext(), "上传成功，请到列表中查看");
	}

	private void init(){
	}

	public void onClick(View v) {
	}
}
