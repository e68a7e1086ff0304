package com.velritor.xingpan.activity.share.onekeyshare;

/**
 * 分享栏主题类型
 * */
public enum OnekeyShareTheme {
	/**
	 * Declaration order fixes each constant's ordinal, so reordering changes ordinal values.
	 */
	CLASSIC, // 经典主题
	SKYBLUE; // 天蓝色主题
}
