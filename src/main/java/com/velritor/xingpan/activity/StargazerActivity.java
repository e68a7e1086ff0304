/*
 * Reads two string extras, "title" for the header and "url" for the WebView, so each caller
 * chooses both the heading and the content. The back button only finishes the screen.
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

/**
 * 私人占星师等页面：显示传入的标题，加载传入的地址
 */
@SuppressLint("SetJavaScriptEnabled")
public class StargazerActivity extends Activity {
	private RelativeLayout rl_back;
	private TextView tv_title;
	private WebView wv_stargtazer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stargazer);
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
		wv_stargtazer = (WebView) findViewById(R.id.wv_stargtazer);
		wv_stargtazer.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps followed links inside this view instead of opening an
		// external browser.
		wv_stargtazer.setWebViewClient(new WebViewClient());
		// The page loads once, during onCreate, so showing a different URL takes a new launch of
		// this screen.
		wv_stargtazer.loadUrl(getIntent().getStringExtra("url"));
	}
}
