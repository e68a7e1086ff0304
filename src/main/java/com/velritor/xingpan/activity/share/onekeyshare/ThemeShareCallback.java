/*
 * Single-method callback that receives a map from each Platform to a String-keyed value map.
 */
package com.velritor.xingpan.activity.share.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {
	public void doShare(HashMap<Platform, HashMap<String, Object>> platform);
}
