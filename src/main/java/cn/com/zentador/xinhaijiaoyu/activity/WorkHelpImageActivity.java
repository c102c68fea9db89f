/*
 * Shows a bitmap passed in the launching intent inside a DragImageView and lets the user accept or
 * reject it. onCreate reads the window size, then a global layout listener subtracts the status
 * bar height once layout has run and hands the usable screen size to the view. Rejecting stores a
 * flag in shared preferences before closing, while accepting just closes.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.ui.DragImageView;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

public class WorkHelpImageActivity extends BaseActivity implements View.OnClickListener {
	private Button picture_yes,picture_no;
	private int window_width, window_height;// 窗口宽度和高度
	private ViewTreeObserver viewTreeObserver;

	private DragImageView dragImageView;
	private Intent intent;
	private Bitmap mAvartarBitmap;

	private int state_height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_work_help_image);
		// 获取窗口高度
        WindowManager wm = this.getWindowManager();
        window_width = wm.getDefaultDisplay().getWidth();
        window_height = wm.getDefaultDisplay().getHeight();
        
        init();
        intent = getIntent();
		mAvartarBitmap = intent.getParcelableExtra("mAvartarBitmap");
		dragImageView.setImageBitmap(mAvartarBitmap);
		dragImageView.setmActivity(this);
		
		viewTreeObserver = dragImageView.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The status bar height is known only after layout, so this check repeats
						// on each layout until frame.top is non-zero; for example, a 1920-pixel
						// window with a 75-pixel status bar gives a drag area height of 1845.
						if (state_height == 0) {
							// 获取状况栏高度
							Rect frame = new Rect();
							getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(frame);
							state_height = frame.top;
							dragImageView
									.setScreen_H(window_height - state_height);
							dragImageView.setScreen_W(window_width);
						}

					}
				});
	};
	
	private void init() {
		picture_yes = (Button)findViewById(R.id.picture_yes);
		picture_no = (Button)findViewById(R.id.picture_no);
		dragImageView = (DragImageView)findViewById(R.id.image_show_picture_big);
		picture_yes.setOnClickListener(this);
		picture_no.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.picture_yes://确定
			finish();
			break;
		case R.id.picture_no:
			// The rejection is recorded only in SharedPreferences under mAvartarBitmapNull; no
			// result is set for the calling activity.
			SharedPreferencesUtil.getInstance(getApplicationContext()).putBoolean("mAvartarBitmapNull", true);
			finish();
			break;
		default:
			break;
		}

	}
}
