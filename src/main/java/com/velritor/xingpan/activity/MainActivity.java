/*
 * Picks the ad screen's type flag from the stored login state and opens that screen. It then
 * finishes so this launcher screen is not left on the back stack.
 */
package com.velritor.xingpan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velritor.xingpan.tool.LocalUserService;

/* 启动入口：已登录进入首页，未登录进入登录页，都先经过启动广告页 */
public class MainActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, AdFirstActivity.class);
		intent.putExtra("type", LocalUserService.isUserLogin() ? 0 : 1);
		startActivity(intent);
		finish();
	}
}
