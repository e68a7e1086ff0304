/*
 * Collects share settings through setters. show() then sends a title, text and image file to the
 * system chooser as one image share intent.
 */
package com.velritor.xingpan.activity.share.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 一键分享：把标题、文字和截图交给系统分享面板（ACTION_SEND）
 */
public class OnekeyShare {

	private int notificationIcon;
	private String notificationTitle;
	private String title;
	private String titleUrl;
	private String text;
	private String url;
	private String siteUrl;
	private boolean silent;
	private String imagePath;

	/** 分享时通知栏的图标和文字 */
	public void setNotification(int icon, String title) {
		this.notificationIcon = icon;
		this.notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/** 是否直接分享（不显示编辑页） */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/** 本地图片路径 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * imagePath must be set first, since new File(null) throws NullPointerException. The title
	 * serves as both the chooser heading and the subject.
	 */
	public void show(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		context.startActivity(Intent.createChooser(intent, title));
	}
}
