package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's action listener (cn.sharesdk.framework.PlatformActionListener):
 * the answer to Platform.showUser, called on a thread of the platform's own.
 */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
