/*
 * Shows a web page in a WebView under a title bar, taking the title and URL from the intent extras
 * in the form AdView.openAdLink supplies them. A back button handler, a chrome client and a page
 * client are attached before the page loads.
 */
package com.letv.admodule;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * webview显示网页
 */
public class WebViewActivity extends Activity {
	private WebView webView;
	private TextView titleView;
	private ImageView backButton;

	private String url;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		// initViews must run first, because setListeners and loadArguments use the view fields it
		// fills.
		initViews();
		setListeners();
		loadArguments();
	}

	protected void initViews() {
		webView = (WebView) findViewById(R.id.webView);
		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = (ImageView) findViewById(R.id.iv_back);

		// 设置工作状态
		WebSettings settings = webView.getSettings();
		// Wide viewport and overview mode together scale the page to the screen width.
		settings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
		settings.setSupportZoom(true); // 设置可以支持缩放
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
		settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		settings.setBuiltInZoomControls(true); // 设置显示缩放按钮
		settings.setJavaScriptEnabled(true); // 启用js
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存数据
		// The view starts with an empty back history.
		webView.clearHistory();
	}

	protected void loadArguments() {
		Bundle b = getIntent().getExtras();
		// Without extras, no page is loaded and the title keeps its layout text.
		if (b != null) {
			// Any exception while reading the title leaves an empty title rather than stopping the
			// activity.
			try {
				title = b.getString("title");
			} catch (Exception e) {
				title = "";
			}
			titleView.setText(title);
			// The url is the click-through string from the ad and is loaded as given.
			url = b.getString("url");
			webView.loadUrl(url);
		}
	}

	protected void setListeners() {
		// The chrome client, the page client and the back button each get a handler built from
		// this activity.
		webView.setWebChromeClient(new WebViewChromeClient(this));
		webView.setWebViewClient(new WebViewUrlClient(this));
		backButton.setOnClickListener(new WebViewCloseListener(this));
	}
}
