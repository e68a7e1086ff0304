package cn.sharesdk.douban;

/**
 * Stand-in for ShareSDK's Douban platform (cn.sharesdk.douban.Douban): only its name, for
 * ShareSDK.getPlatform.
 */
public class Douban {
	public static final String NAME = "Douban";
}
