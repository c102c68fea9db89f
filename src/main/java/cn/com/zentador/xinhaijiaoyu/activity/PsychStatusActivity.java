/*
 * Shows a web page built from a birthday in a WebView, with two tabs that switch between the
 * user's own birthday and a child's. onCreate runs init, which wires the back button and the tabs,
 * configures the WebView, reads the stored "birthday" preference into Mybirthday and loads the
 * page for it. onClick later reloads the same page with either Mybirthday or the birthday of the
 * child chosen by the stored "childNum" index. It also swaps tab backgrounds, text colours and
 * indicator views so only the chosen tab looks active.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;
import cn.com.zentador.xinhaijiaoyu.data.bean.ChildItem;
import cn.com.zentador.xinhaijiaoyu.data.bean.Children;
import cn.com.zentador.xinhaijiaoyu.data.bean.UserInfo;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;
import cn.com.zentador.xinhaijiaoyu.util.SharedPreferencesUtil;

public class PsychStatusActivity extends BaseActivity implements OnClickListener {

	/** log tag */
	protected static final String TAG = "PsychStatusActivity";
	private ProgressBar pb;
	private ProgressBar my_state_progressBar;
	private WebView wb;
	private UserInfo userinfo;
	/**
	 * Filled once in init from preferences, and an empty string when no birthday is stored; both
	 * the first load and the "me" tab use it, so a later change to the preference is not seen
	 * until init runs again.
	 */
	private String Mybirthday;
	/**
	 * Shared holder of the child list, fetched in init; its list may be null, which onClick checks
	 * before indexing.
	 */
	private Children child;
	private TextView tv_me,tv_child;
	private View view_me,view_child;
	/** 开始计算心理状态的按钮	 */
	private RelativeLayout rl_state_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mentality_stat);

		// init must follow setContentView, because it looks up every view from that layout.
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		/** 加载孩子的信息 */
		child = Children.getInstance();

		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		TextView titleText = (TextView) findViewById(R.id.title_text);

		my_state_progressBar = (ProgressBar) findViewById(R.id.my_state_progressBar);

		rl_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_me = (TextView)findViewById(R.id.tv_me);
		tv_child = (TextView)findViewById(R.id.tv_child);
		view_child = findViewById(R.id.view_child);
		view_me = findViewById(R.id.view_me);
		
		tv_me.setOnClickListener(this);
		tv_child.setOnClickListener(this);
		
		wb = (WebView) findViewById(R.id.wv_BiologicalRhythm);
		WebSettings webSettings = wb.getSettings();
		wb.getSettings().setJavaScriptEnabled(true);
        webSettings = wb.getSettings();
        webSettings.setSupportZoom(true);          //支持缩放
        webSettings.setBuiltInZoomControls(true);  //启用内置缩放装置
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
        // Loading the url in this same view and returning true keeps link navigation inside the
        // activity instead of handing it to another app.
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                view.loadUrl(url);  //使用当前WebView处理页面跳转
                return true;
            } 
        });
        // Each progress callback shows the bar and sets its value, and at 100 it hides the bar
        // again, so the bar is visible only while a page loads.
        wb.setWebChromeClient(new WebChromeClient() {  
        	@Override  
        	    public void onProgressChanged(WebView view, int newProgress) { 
        			my_state_progressBar.setVisibility(View.VISIBLE);
        			my_state_progressBar.setProgress(newProgress);
        			if(newProgress ==100){
        				my_state_progressBar.setVisibility(View.INVISIBLE);
        			}
					super.onProgressChanged(view, newProgress);  
        	    }  
        });
        wb.getSettings().setBlockNetworkImage(false);
        Mybirthday = SharedPreferencesUtil.getInstance(
				getApplicationContext()).getString("birthday", "");
        UserInfo userInfo = new UserInfo();
		String birthday = userInfo.getBirthday();
		// The query passes the birthday plus a fixed width of 700, period of 14 and height of 300;
		// with no stored birthday the Birthday parameter is sent empty.
		wb.loadUrl("http://www.rhythm-service.example/api/"
				+ "BiologicalRhythm.asp?" + "Birthday=" + Mybirthday
				+ "&width=700&period=14&height=300");
		LogUtil.d(TAG, "身心状态请求页面地址:"+"http://www.rhythm-service.example/api/"
				+ "BiologicalRhythm.asp?" + "Birthday=" + Mybirthday
				+ "&width=700&period=14&height=300");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reloads the page from Mybirthday and marks the "me" tab active, showing view_me and
		// hiding view_child.
		case R.id.tv_me:
			wb.loadUrl("http://www.rhythm-service.example/api/"
					+ "BiologicalRhythm.asp?" + "Birthday=" + Mybirthday
					+ "&width=700&period=14&height=300");
			tv_me.setText("自己状态");
			tv_me.setBackgroundResource(R.drawable.xlw_xinliceshi_02);
			tv_me.setTextColor(getResources().getColor(R.color.ThemeColor));
			tv_child.setBackgroundResource(R.drawable.xlw_xinliceshi_03);
			tv_child.setTextColor(getResources().getColor(R.color.BLACK));
			view_child.setVisibility(View.GONE);
			view_me.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_child:
			// The tab styling is switched before the bounds check below, so the child tab shows as
			// selected even when no child page can be loaded.
			tv_me.setBackgroundResource(R.drawable.xlw_xinliceshi_03);
			tv_child.setBackgroundResource(R.drawable.xlw_xinliceshi_02);
			tv_me.setTextColor(getResources().getColor(R.color.BLACK));
			tv_child.setTextColor(getResources().getColor(R.color.ThemeColor));
			view_child.setVisibility(View.VISIBLE);
			view_me.setVisibility(View.GONE);
			int num = SharedPreferencesUtil.getInstance(
					getApplicationContext()).getInt("childNum", 0);
			// The index comes from the stored "childNum" preference, which defaults to 0. With no
			// child at that index the page stays as it is.
			if (child.getChilds() == null || num >= child.getChilds().size()) {
				break;
			}
			ChildItem item = child.getChilds().get(num);
			
			String birthday = item.getBirthday();
			wb.loadUrl("http://www.rhythm-service.example/api/"
					+ "BiologicalRhythm.asp?" + "Birthday=" + birthday
					+ "&width=700&period=14&height=300");
			// Appending an empty string turns a null name into the text "null" rather than passing
			// null to setText.
			tv_child.setText(item.getName() + "");
			
			break;
		}
	}

}
