/*
 * Small helpers: one hides the soft keyboard for the focused view, one converts dp to pixels with
 * the screen density.
 */
package com.velritor.xingpan.tool;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 系统操作：软键盘、尺寸换算
 */
public class SystemOrder {

	// 隐藏软键盘
	public static void HideInputMode(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		// A window token comes from the focused view. With no focus, the keyboard is left as it
		// is.
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// dp 转 px
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, which is 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
