/*
 * Asks whether to leave the app. The confirm button sets the application's exit flag, finishes the
 * main page if it exists, then closes the dialog. Cancel only closes the dialog.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.XinHaiApplication;

/**
 * 退出确认框：由主页的返回键和菜单的退出按钮打开，确定则关闭主页和本框，取消则只关闭本框
 */
public class Exit extends BaseActivity implements View.OnClickListener {

	private Button exitBtn0, exitBtn1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit_dialog);
		exitBtn0 = (Button) findViewById(R.id.exitBtn0);
		exitBtn1 = (Button) findViewById(R.id.exitBtn1);
		exitBtn0.setOnClickListener(this);
		exitBtn1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exitBtn0:
			// 确定退出
			XinHaiApplication.mIsAppExit = true;
			// The static reference can be null if the main page has already gone. Skipping it
			// still lets this dialog close.
			if (MainActivity.instance != null) {
				MainActivity.instance.finish();
			}
			finish();
			break;
		case R.id.exitBtn1:
			// 取消，留在主页
			finish();
			break;
		default:
			break;
		}
	}
}
