package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): a sign-in service, not rebuilt.
 * It hands out one Platform per call; see Platform for how sign-in answers.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
		// 无需初始化
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
