/*
 * Shows one article in a WebView. It reads the id that PsychEncyclopediaActivity passes under the
 * key PsychEncyclopediaActivityId, appends it to the article URL and loads that page. Followed
 * links stay inside the same view, and a SeekBar shows load progress and hides itself when the
 * page is complete.
 */
package cn.com.zentador.xinhaijiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.zentador.xinhaijiaoyu.R;

public class PsychEncyclopediaItmeActivity extends BaseActivity {
	private WebView web_xinlibaike;
	private SeekBar seekBar1;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_psych_encyclopedia_itme);

		init();
	}

	private void init() {
		seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		((TextView) findViewById(R.id.title_text)).setText("文章详情");
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		intent = getIntent();
		// If the extra is absent, string concatenation puts the text null into the URL.
		String ArticleId = intent.getStringExtra("PsychEncyclopediaActivityId");
		web_xinlibaike = (WebView) this.findViewById(R.id.web_xinlibaike);
		web_xinlibaike.requestFocus(View.FOCUS_DOWN);// 获取页面焦点
		String http = "http://articles.example/m/article/view.asp?id=" + ArticleId;
		// 设置显示内容
		web_xinlibaike.setWebViewClient(new WebViewClient() {// 在WebView里点击链接不跳到浏览器
					@Override
					// 设置不用系统浏览器打开,直接显示在当前Webview
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {

						// Loading the link here keeps it in this view, and returning true tells
						// WebView the app has handled the navigation.
						view.loadUrl(url);
						return true;
					}
				});
		web_xinlibaike.loadUrl(http);
		WebSettings webSetting = web_xinlibaike.getSettings();

		// 支持缩放
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setDefaultTextEncodingName("utf-8");
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		web_xinlibaike.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is made visible on every progress update and hidden once progress
				// reaches 100.
				seekBar1.setVisibility(View.VISIBLE);
				seekBar1.setProgress(newProgress);
				if (newProgress == 100) {

					seekBar1.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

	}
}
