/*
 * Shows a detail screen with a fixed title and a back bar that finishes the activity. init looks
 * up two image views from the layout but sets no content on them.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;

public class ImageViewZoomActivity extends Activity {

	private ImageView iv_help,iv_reply;
	private TextView title_text;
	private RelativeLayout rl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_help_qiang);
		init();
	}

	private void init() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("作业详细");
		rl = (RelativeLayout) findViewById(R.id.rl_back);
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		iv_help = (ImageView) findViewById(R.id.iv_help);
		iv_reply = (ImageView) findViewById(R.id.iv_reply);
	}

}
