/*
 * Plain data holder for a label, enabled and disabled bitmaps, and a click listener.
 */
package com.velritor.xingpan.activity.share.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 自定义分享logo
 * */
public class CustomerLogo {
	public String label;
	public Bitmap enableLogo;
	public Bitmap disableLogo;
	public View.OnClickListener listener;
}
