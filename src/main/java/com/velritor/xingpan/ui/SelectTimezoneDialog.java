/*
 * Time zone picker that offers whole hours from -12:00 to +12:00. It starts at the matching entry
 * or at +08:00, and OK passes the chosen label to the listener.
 */
package com.velritor.xingpan.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.velritor.xingpan.R;
import com.velritor.xingpan.adapter.ArrayWheelAdapter;

/**
 * 选择时区的对话框，返回 +08:00 / -05:00
 */
public class SelectTimezoneDialog extends Dialog {

	Button btn_ok;

	String[] timezone_value = new String[25]; //-12:00 到 +12:00

	private PriorityListener listener;

	private String timezoneIndex;

	public SelectTimezoneDialog(Context context, int theme, PriorityListener listener, String indexString) {
		super(context, theme);
		this.listener = listener;
		setContentView(R.layout.dialog_sel_timezone);
		// Null or empty input starts at +08:00. A "GMT" prefix is removed, so "GMT+08:00" matches
		// "+08:00".
		timezoneIndex = indexString == null || indexString.length() <= 0 ? "+08:00" : indexString.replace("GMT", "");
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		initData();
		findView();
		setCanceledOnTouchOutside(true);
	}

	private void initData() {
		for (int i = 0; i < timezone_value.length; i++) {
			// Index i stands for offset i - 12. For example, 0 gives "-12:00", 12 gives "+00:00",
			// 20 gives "+08:00" and 24 gives "+12:00".
			int zone = Math.abs(i - 12);
			timezone_value[i] = (i < 12 ? "-" : "+") + (zone < 10 ? "0" : "") + zone + ":00";
		}
	}

	private void findView() {
		final WheelView timezone = (WheelView) findViewById(R.id.timezone);
		timezone.setVisibleItems(5);
		timezone.setAdapter(new ArrayWheelAdapter<String>(timezone_value));
		// Index 20 stays selected when nothing matches, for example a half-hour zone like
		// "+05:30".
		timezone.setCurrentItem(20); //默认东八区
		for (int i = 0; i < timezone_value.length; i++) { //查找位置赋值给timezone
			if (timezone_value[i].equals(timezoneIndex)) {
				timezone.setCurrentItem(i);
				break;
			}
		}

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				if (listener != null) {
					listener.refreshPriorityUI(timezone_value[timezone.getCurrentItem()]);
				}
			}
		});
	}

	public interface PriorityListener {
		/**
		 * 刷新UI界面
		 */
		public void refreshPriorityUI(String timezone);
	}
}
