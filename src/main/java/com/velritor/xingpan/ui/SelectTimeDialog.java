/*
 * Date-and-time picker with five wheels: year 1900–2100, month, day, hour and minute. The wheels
 * start from a parsed time string or from a default. Changing the year or month resizes the day
 * wheel to that month's length, and OK closes the dialog and passes the chosen time to the
 * listener. The constructor order matters: the content view must be set before findView looks up
 * the wheels, and initData must fill the labels before the wheels get adapters.
 */
package com.velritor.xingpan.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.velritor.xingpan.R;
import com.velritor.xingpan.adapter.ArrayWheelAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择出生日期时间的对话框，返回 yyyy-MM-dd HH:mm
 */
public class SelectTimeDialog extends Dialog {

	private static final int START_YEAR = 1900;

	Button btn_ok;

	/**
	 * Wheel index + START_YEAR gives the year, so index 0 is 1900 and index 200 is 2100.
	 */
	String[] year_value = new String[201]; //1900年到2100年
	String[] month_value = new String[12];
	String[] day_value = new String[31];
	String[] hour_value = new String[24];
	String[] mins_value = new String[60];

	private PriorityListener listener;

	/**
	 * Used when no time string is given or it has fewer than five numbers.
	 */
	private int[] current = new int[]{1994, 3, 21, 16, 45}; //年 月 日 时 分

	public SelectTimeDialog(Context context, int theme, PriorityListener listener, String timeString) {
		super(context, theme);
		this.listener = listener;
		setContentView(R.layout.dialog_sel_time);
		// 当前值如 1994-03-21 16:45 或 1994-03-21 16:45:00
		String[] nums = timeString == null ? new String[0] : timeString.trim().split("\\D+");
		if (nums.length >= 5) {
			for (int i = 0; i < 5; i++) {
				current[i] = Integer.parseInt(nums[i]);
			}
		}
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		initData();
		findView();
		setCanceledOnTouchOutside(true);
	}

	private void initData() {
		for (int i = 0; i < year_value.length; i++) {
			year_value[i] = (START_YEAR + i) + "年";
		}
		for (int i = 0; i < month_value.length; i++) {
			month_value[i] = (i + 1) + "月";
		}
		for (int i = 0; i < day_value.length; i++) {
			day_value[i] = (i + 1) + "日";
		}
		for (int i = 0; i < hour_value.length; i++) {
			hour_value[i] = i + "时";
		}
		for (int i = 0; i < mins_value.length; i++) {
			mins_value[i] = i + "分";
		}
	}

	/**
	 * Shows five rows. cyclic makes the wheel wrap from its last item back to its first.
	 */
	private WheelView initWheel(int id, String[] values, boolean cyclic, int index) {
		WheelView wheel = (WheelView) findViewById(id);
		wheel.setVisibleItems(5);
		wheel.setCyclic(cyclic);
		wheel.setAdapter(new ArrayWheelAdapter<String>(values));
		wheel.setCurrentItem(index);
		return wheel;
	}

	private void findView() {
		// The year wheel does not wrap. Month and day are 1-based, so 1 is subtracted; hour and
		// minute are already wheel indices.
		final WheelView year = initWheel(R.id.year, year_value, false, current[0] - START_YEAR);
		final WheelView month = initWheel(R.id.month, month_value, true, current[1] - 1);
		final WheelView day = initWheel(R.id.day, day_value, true, current[2] - 1);
		final WheelView hour = initWheel(R.id.hour, hour_value, true, current[3]);
		final WheelView mins = initWheel(R.id.mins, mins_value, true, current[4]);
		// Runs once at start, so a starting date such as the 31st in a shorter month is clamped
		// before anything changes.
		updateDays(year, month, day);

		// 年、月改变时，日数跟着当月天数变化
		OnWheelChangedListener daysListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(year, month, day);
			}
		};
		year.addChangingListener(daysListener);
		month.addChangingListener(daysListener);

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				// Locale.US keeps the digits ASCII. Adding 1 back to month and day turns the
				// indices into calendar numbers.
				String time = String.format(Locale.US, "%d-%02d-%02d %02d:%02d", START_YEAR + year.getCurrentItem(),
						month.getCurrentItem() + 1, day.getCurrentItem() + 1, hour.getCurrentItem(), mins.getCurrentItem());
				if (listener != null) {
					listener.refreshPriorityUI(time);
				}
			}
		});
	}

	private void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar c = Calendar.getInstance();
		// Calendar months are 0-based, the same as the wheel index. Day 1 is set explicitly, so
		// today's date cannot roll the month over; for example, the 31st would push February into
		// March.
		c.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
		int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Keeps the chosen day where it can. For example, day 31 (index 30) and a switch to April,
		// which has 30 days, gives min(30, 29) = 29, the 30th.
		int index = Math.min(day.getCurrentItem(), max - 1);
		// Swaps in an adapter over the first max day labels, so the wheel only offers days that
		// exist.
		day.setAdapter(new ArrayWheelAdapter<String>(Arrays.copyOf(day_value, max)));
		day.setCurrentItem(index);
	}

	public interface PriorityListener {
		/**
		 * 刷新UI界面
		 */
		public void refreshPriorityUI(String time);
	}
}
