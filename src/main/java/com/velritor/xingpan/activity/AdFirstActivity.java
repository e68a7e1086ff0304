/*
 * Shows a full-screen web page, then forwards the user to another screen when they tap the exit
 * image or press back. The "type" intent extra read in onCreate decides the target: 0 opens
 * UserInfoActivity, 1 opens LoginActivity, and any other value leaves this screen open. Inside the
 * page, tel: links go out to the system and every other link loads in the same WebView, while
 * downloads are handed to an external app. Resume and pause report the page to analytics under one
 * fixed name.
 */
package com.velritor.xingpan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingpan.R;

@SuppressLint("SetJavaScriptEnabled")
public class AdFirstActivity extends Activity{

	private WebView wv_webview;
	private ImageView iv_exit;
	private final String URL_DEF = "http://www.starchart.example/appcontent/start/start-xingpan.html";
	/**
	 * Read once in onCreate and defaults to 0 when the extra is absent; both exit paths branch on
	 * it.
	 */
	private int type; 
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firstweb);
		type = getIntent().getIntExtra("type", 0);
		initView();
	}
	private void initView() {
		wv_webview = (WebView)findViewById(R.id.wv_webview);
		wv_webview.getSettings().setJavaScriptEnabled(true);  
		wv_webview.setWebViewClient(new NewWebViewClient());   
		wv_webview.setDownloadListener(new MyWebViewDownLoadListener());
		// JavaScript, the client and the download listener are all set before this load, so the
		// first page already runs scripts and its links and downloads go through the handlers
		// below.
		wv_webview.loadUrl(URL_DEF);  
        
		iv_exit = (ImageView)findViewById(R.id.iv_exit);
		iv_exit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The switch runs 50 ms later through a Handler on the main thread; finish() then
				// drops this screen, so pressing back on the target does not return here.
				new Handler().postDelayed(new Runnable(){ 
				 public void run() { 
					 if(type == 0){
						 Intent intent = new Intent(AdFirstActivity.this,UserInfoActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							AdFirstActivity.this.finish();
					 }else if(type == 1){
						 Intent intent = new Intent(AdFirstActivity.this,LoginActivity.class); 
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							AdFirstActivity.this.finish();
					 }
				 }}, 50); 
			}});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts, because auto-repeat events from a held key have a nonzero
		// repeat count and fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
		       new Handler().postDelayed(new Runnable(){ 
				 public void run() { 
					 if(type == 0){
						 Intent intent = new Intent(AdFirstActivity.this,UserInfoActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							AdFirstActivity.this.finish();
					 }else if(type == 1){
						 Intent intent = new Intent(AdFirstActivity.this,LoginActivity.class); 
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							AdFirstActivity.this.finish();
					 }
				 }}, 50); 
		            // Returning true consumes the key, so the default back handling does not
		            // finish the activity before a target is opened.
		            return true;
		        }
		return super.onKeyDown(keyCode, event);
	}
	  private class NewWebViewClient extends WebViewClient {    
		  @Override    
		  public boolean shouldOverrideUrlLoading(WebView view, String url) {              
			  // Phone links are sent out with ACTION_VIEW; if nothing can handle them, the
			  // exception is swallowed and the page stays as it is.
			  if (url.startsWith("tel:")) {               
				  Intent intent = new Intent(Intent.ACTION_VIEW, Uri    							    							
						  .parse(url));               
				  try {
				  startActivity(intent);
				  } catch (ActivityNotFoundException e) {
					  // 没有能打开此链接的应用
				  }
				  } else {    
					  wv_webview.loadUrl(url);    
					  }              
				  // Always true, so the WebView never navigates on its own; the branch above
				  // decides each URL.
				  return true; 
				  } 
		  }
	  private class MyWebViewDownLoadListener implements DownloadListener {    		  
		  @Override    
		/* 下载交给系统处理 */
		  public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			  // If no app can view the download URL, the exception is caught and nothing happens.
			  Uri uri = Uri.parse(url);   
			  Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			  try {
			  startActivity(intent);    
			  } catch (ActivityNotFoundException e) {
				  // 没有能打开此链接的应用
			  }
		  }
	  }  
	  
	  
	  @Override 
	  public void onResume() { 
	      super.onResume(); 
	      // onPageStart here and onPageEnd in onPause must use the same name so the page's time is
	      // counted.
	      MobclickAgent.onPageStart("SplashScreen"); 
	      MobclickAgent.onResume(this); 
	  } 
	  @Override 
	  public void onPause() {
	      super.onPause(); 
	      MobclickAgent.onPageEnd("SplashScreen");
	      MobclickAgent.onPause(this); 
	  } 
}
