package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform): the sign-in on one
 * platform (SinaWeibo.NAME, Douban.NAME), not rebuilt. No account is signed in by default,
 * so showUser answers onCancel; only a test's own call to setTestAccount signs one in, and
 * showUser then answers onComplete with it in getDb(). Answers come from a thread of
 * their own, as the real SDK's do.
 */
public class Platform {
	/** the action showUser reports to the listener */
	public static final int ACTION_USER_INFOR = 8;

	private static final Map<String, PlatformDb> accounts = new HashMap<String, PlatformDb>();

	private final String name;
	private PlatformActionListener listener;
	private PlatformDb db = new PlatformDb(null, null, null, null);

	Platform(String name) {
		this.name = name;
	}

	/**
	 * Test only: signs an account in on the platform named (SinaWeibo.NAME, Douban.NAME);
	 * a null userId signs it out again.
	 */
	public static void setTestAccount(String platformName, String userId, String userName) {
		synchronized (accounts) {
			if (userId == null) {
				accounts.remove(platformName);
			} else {
				accounts.put(platformName, new PlatformDb(userId, userName, null, null));
			}
		}
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformDb getDb() {
		return db;
	}

	/**
	 * The account argument is ignored here, and the signed-in account always answers. In ShareSDK,
	 * a non-null account asks for that user's profile and null for the signed-in user's own.
	 */
	public void showUser(String account) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				PlatformDb signedIn;
				synchronized (accounts) {
					signedIn = accounts.get(name);
				}
				if (signedIn == null) {
					listener.onCancel(Platform.this, ACTION_USER_INFOR);
				} else {
					db = signedIn;
					listener.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>());
				}
			}
		});
		// 回调里可能一直 Looper.loop()，不要拦住进程退出
		thread.setDaemon(true);
		thread.start();
	}

	/** What a share sends; the app's onekeyshare callbacks only name this type. */
	public static class ShareParams {
	}
}
