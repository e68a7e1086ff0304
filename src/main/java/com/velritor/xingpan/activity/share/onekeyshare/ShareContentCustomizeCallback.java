package com.velritor.xingpan.activity.share.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 调用该回调函数可以更精细的设置分享内容
 */
public interface ShareContentCustomizeCallback {
	
	/**
	 * 
	 * 通过参数shareParams设置每个平台不同的分享内容
	 * 
	 * @param platform  分享平台
	 * @param shareParams      通过Platform.ShareParams获取需要分享的内容，用于修改ShareParams中的内容
	 */
	public void onShare(Platform platform, Platform.ShareParams shareParams);

}
