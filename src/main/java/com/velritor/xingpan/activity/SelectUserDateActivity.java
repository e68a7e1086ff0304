/*
 * Lets the user pick a birth date on three cyclic wheels, starting from year, month and day
 * strings passed in the intent. The day wheel is rebuilt whenever the year or month moves, so its
 * length always matches that month. On leaving, back() writes the date into the user as a
 * zero-padded yyyy-MM-dd string and reopens the profile editor.
 */
package com.velritor.xingpan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.velritor.xingpan.R;
import com.velritor.xingpan.adapter.ArrayWheelAdapter;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.ui.OnWheelChangedListener;
import com.velritor.xingpan.ui.WheelView;

import java.util.Calendar;

/**
 * 选择出生日期，离开时带着修改后的用户回到编辑个人信息
 */
public class SelectUserDateActivity extends Activity {
	private static final int START_YEAR = 1900, END_YEAR = 2100;
	private RelativeLayout rl_back;
	private WheelView year, month, day;
	/**
	 * Index i holds year 1900 + i, so 201 entries cover 1900 through 2100.
	 */
	private String[] year_value = new String[END_YEAR - START_YEAR + 1];
	private String[] month_value = new String[12];
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_userdate);
		user = (User) getIntent().getSerializableExtra("user");
		initView();
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		for (int i = 0; i < year_value.length; i++) {
			year_value[i] = String.valueOf(START_YEAR + i);
		}
		for (int i = 0; i < month_value.length; i++) {
			month_value[i] = pad(i + 1);
		}

		year = (WheelView) findViewById(R.id.year);
		year.setVisibleItems(5);
		year.setCyclic(true);
		year.setAdapter(new ArrayWheelAdapter<String>(year_value));
		// The extra must be a numeric year string, and "1990" becomes index 90. A missing or
		// non-numeric extra makes parseInt throw.
		year.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("year")) - START_YEAR);

		month = (WheelView) findViewById(R.id.month);
		month.setVisibleItems(5);
		month.setCyclic(true);
		month.setAdapter(new ArrayWheelAdapter<String>(month_value));
		// The month extra is 1-based and the wheel index is 0-based, so "05" gives index 4.
		month.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("month")) - 1);

		day = (WheelView) findViewById(R.id.day);
		day.setVisibleItems(5);
		day.setCyclic(true);
		// Year and month must be positioned first, because setDays reads them to size the day
		// list.
		setDays();
		day.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("day")) - 1);

		// 年、月变化时，日数随之变化
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setDays();
			}
		};
		// Attached only after the initial positions are set, so those setCurrentItem calls cannot
		// reach setDays through this listener.
		year.addChangingListener(listener);
		month.addChangingListener(listener);
	}

	private void setDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar months are 0-based like the wheel index, so the index passes straight through.
		// Year index 100 with month index 1 is February 2000, which gives 29 days.
		c.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
		String[] day_value = new String[c.getActualMaximum(Calendar.DAY_OF_MONTH)];
		for (int i = 0; i < day_value.length; i++) {
			day_value[i] = pad(i + 1);
		}
		// Keeps the selected day in range: the 31st (index 30) moved to February 2001 becomes
		// index 27, the 28th.
		int current = Math.min(day.getCurrentItem(), day_value.length - 1);
		day.setAdapter(new ArrayWheelAdapter<String>(day_value));
		day.setCurrentItem(current);
	}

	private String pad(int i) {
		return i < 10 ? "0" + i : String.valueOf(i);
	}

	// 带着修改后的出生日期返回
	private void back() {
		// Year index 90, month index 4 and day index 8 give "1990-05-09".
		user.setBirthdt(year_value[year.getCurrentItem()] + "-"
				+ month_value[month.getCurrentItem()] + "-" + pad(day.getCurrentItem() + 1));
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				Intent intent = new Intent(SelectUserDateActivity.this, EditUserInfoActivity.class);
				intent.putExtra("user", user);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				finish();
			}},50);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
