/*
 * Shows the image file test.jpg in a "xinhai" folder of external storage in a DragImageView. Once
 * the first layout reveals the status bar height, it tells the view the usable screen size. Either
 * button closes the screen. The "no" button first sets the "mAvartarBitmapNull" preference to
 * true.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.ui.DragImageView;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class HomeWorkImageActivity extends BaseActivity implements
		View.OnClickListener {
	private Button picture_yes;
	private Button picture_no;
	private Intent intent;

	private DragImageView dragImageView;
	private Bitmap mAvartarBitmap;
	private int window_width, window_height;// 窗口宽高
	private int state_height;// 状态栏的高度
	private ViewTreeObserver viewTreeObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_work_help_image);
		// 拿到窗口对象，再获取窗口大小
		WindowManager manager = getWindowManager();
		// These display sizes include the status bar, which onGlobalLayout subtracts later.
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		init();
		intent = this.getIntent();
		String imgFilePath = 
						Environment.getExternalStorageDirectory().toString()
						+"/xinhai/test.jpg";

		// If the file is missing or cannot be decoded, mAvartarBitmap stays null and null is
		// passed to the view.
		FileInputStream fis;
		try {
			fis = new FileInputStream(new File(imgFilePath));
			mAvartarBitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		dragImageView.setImageBitmap(mAvartarBitmap);
		dragImageView.setmActivity(this);

		// 用来监控变化的
		viewTreeObserver = dragImageView.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					// 状态栏的高度不会再变化，所以只需要设置一次
					// 在这里是只需要控制一次即可，所以为判断是否state_height为0
					@Override
					public void onGlobalLayout() {
						// If frame.top is 0, the check stays true and the sizes are set again on
						// later layouts. Example: a height of 1920 with a 75-pixel status bar
						// gives the view 1845.
						if (state_height == 0) {

							// 获取状态栏高度
							Rect frame = new Rect();

							// 测量Activity中的视图测量
							getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(frame);
							state_height = frame.top;
							dragImageView.setScreen_H(window_height
									- state_height);// 设置实际展示屏幕的高度
							dragImageView.setScreen_W(window_width);// 设置实际展示屏幕的宽度

						}

					}
				});

	}

	/**
	 * 描述：初始化组件
	 */
	private void init() {
		picture_yes = (Button) findViewById(R.id.picture_yes);
		picture_no = (Button) findViewById(R.id.picture_no);
		dragImageView = (DragImageView) findViewById(R.id.image_show_picture_big);

		picture_yes.setOnClickListener(this);
		picture_no.setOnClickListener(this);

	}

	/**
	 * "Yes" just closes. "No" records the flag before closing so the caller can read it from
	 * preferences.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.picture_yes:
			finish();
			break;
		case R.id.picture_no:
			SharedPreferencesUtil.getInstance(getApplicationContext())
					.putBoolean("mAvartarBitmapNull", true);
			finish();
			break;

		default:
			break;
		}

	}

}
