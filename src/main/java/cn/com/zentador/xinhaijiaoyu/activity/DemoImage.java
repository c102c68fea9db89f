/*
 * Shows the demo_image layout; setting it as the content view is all it does.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.com.zentador.xinhaijiaoyu.R;

/**
 * Demo image.
 */
public class DemoImage extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_image);
	}

}
