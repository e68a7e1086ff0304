/*
 * Takes only the header text from the "title" extra; the page is always Const.URL_USE_DIR,
 * whatever the caller passes. The back button finishes the screen and returns to the screen that
 * launched it.
 */
package com.velritor.xingpan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritor.xingpan.R;
import com.velritor.xingpan.globe.Const;

/**
 * 真星座：显示传入的标题，加载个人全息图使用说明
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends Activity {
	private RelativeLayout rl_back;
	private TextView tv_title;
	private WebView wv_webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		initView();
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra("title"));
		wv_webview = (WebView) findViewById(R.id.wv_webview);
		// JavaScript is enabled for the loaded page, and the lint warning is suppressed on the
		// class.
		wv_webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this view instead of opening an
		// external browser.
		wv_webview.setWebViewClient(new WebViewClient());
		wv_webview.loadUrl(Const.URL_USE_DIR);
	}
}
