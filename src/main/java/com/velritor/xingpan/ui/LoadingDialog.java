/*
 * Loading dialog made through createDialog, which applies the custom progress style and the
 * loading layout and asks the window to center it.
 */
package com.velritor.xingpan.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.velritor.xingpan.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public static LoadingDialog createDialog(Context context) {
		LoadingDialog dialog = new LoadingDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.dialog_loading);
		// Sets the gravity directly on the window's attribute object.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}
}
