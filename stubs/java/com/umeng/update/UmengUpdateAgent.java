package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent): an update service,
 * not rebuilt. It finds no version newer than the installed one, so no dialog shows and the
 * dialog listener is never called.
 */
public class UmengUpdateAgent {

	public static void update(Context context) {
		// 没有新版本：不弹出更新对话框
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		// 对话框从不弹出，监听器不会被调用
	}
}
