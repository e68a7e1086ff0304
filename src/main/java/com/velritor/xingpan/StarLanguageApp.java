/*
 * Keeps process-wide state, meaning the Application instance and the screen size, and initializes
 * the preference and image helpers once at process start.
 */
package com.velritor.xingpan;

import android.app.Application;

import com.velritor.xingpan.utils.ImageManager;
import com.velritor.xingpan.utils.SharedPreferenceUtils;

public class StarLanguageApp extends Application {

	/* 屏幕宽高，首次进入星盘页时取得 */
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;

	private static StarLanguageApp instance;

	public static StarLanguageApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null before this line runs.
		instance = this;
		SharedPreferenceUtils.init(this);
		ImageManager.init(this);
	}
}
