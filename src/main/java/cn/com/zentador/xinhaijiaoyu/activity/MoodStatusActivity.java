/*
 * Shows the demo layout; init runs after setContentView but sets up nothing.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.os.Bundle;

import cn.com.zentador.xinhaijiaoyu.R;

public class MoodStatusActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo);
		
		init();
	}

	private void init() {
		
		
		
	}
	
	
}
