/*
 * Shows a static about screen from the act_about layout and titles it in white text. Tapping the
 * back area finishes the activity.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;

public class About extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("关于我们");
		title_text.setTextColor(Color.WHITE);
		// The back area only finishes this activity, returning to whatever screen started it.
		rl_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
	}
	
	
	
	
}
