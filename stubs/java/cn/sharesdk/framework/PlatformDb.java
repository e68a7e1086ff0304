package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's account record (cn.sharesdk.framework.PlatformDb): the account
 * signed in on a Platform, empty while none is.
 */
public class PlatformDb {
	private final String userId;
	private final String userName;
	private final String userGender;
	private final String userIcon;

	PlatformDb(String userId, String userName, String userGender, String userIcon) {
		this.userId = userId;
		this.userName = userName;
		this.userGender = userGender;
		this.userIcon = userIcon;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserGender() {
		return userGender;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
