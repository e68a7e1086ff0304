/*
 * Shows a full-screen page whose back button closes it, with a WebView that loads the case page
 * address from Const with JavaScript on.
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

import com.velritor.xingpan.R;
import com.velritor.xingpan.globe.Const;

/**
 * 发现：加载案例页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class FoundActivity extends Activity {
	private RelativeLayout rl_back;
	private WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_found);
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

		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
		// an external browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(Const.URL_CASE_REAL);
	}
}
