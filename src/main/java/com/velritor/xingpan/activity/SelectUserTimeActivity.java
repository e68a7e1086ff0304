/*
 * Lets the user pick a birth hour and minute on cyclic wheels and a time zone through a bottom
 * dialog, all seeded from intent strings. The zone exists only as label text in the form ±HH:00.
 * back() parses that label back to a whole-hour number, then writes the time and zone into the
 * user and reopens the profile editor.
 */
package com.velritor.xingpan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritor.xingpan.R;
import com.velritor.xingpan.adapter.ArrayWheelAdapter;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.ui.SelectTimezoneDialog;
import com.velritor.xingpan.ui.WheelView;

/**
 * 选择出生时间和时区，离开时带着修改后的用户回到编辑个人信息
 */
public class SelectUserTimeActivity extends Activity {
	private RelativeLayout rl_back;
	private RelativeLayout rl_timezone;//时区
	private TextView tv_timezone;
	private WheelView hour, mins;
	private String[] hour_value = new String[24];
	private String[] mins_value = new String[60];
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_usertime);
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

		for (int i = 0; i < hour_value.length; i++) {
			hour_value[i] = pad(i);
		}
		for (int i = 0; i < mins_value.length; i++) {
			mins_value[i] = pad(i);
		}

		hour = (WheelView) findViewById(R.id.hour);
		hour.setVisibleItems(5);
		hour.setCyclic(true);
		hour.setAdapter(new ArrayWheelAdapter<String>(hour_value));
		// Hour and minute extras are used directly as indexes, since index i holds value i, so
		// "07" selects 07.
		hour.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("hours")));

		mins = (WheelView) findViewById(R.id.mins);
		mins.setVisibleItems(5);
		mins.setCyclic(true);
		mins.setAdapter(new ArrayWheelAdapter<String>(mins_value));
		mins.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("mins")));

		// 时区显示为 +08:00 的形式
		tv_timezone = (TextView) findViewById(R.id.tv_timezone);
		int zone = Integer.parseInt(getIntent().getStringExtra("timezone"));
		// Whole-hour offset to label: "8" gives "+08:00", "-5" gives "-05:00" and "0" gives
		// "+00:00".
		tv_timezone.setText((zone < 0 ? "-" : "+") + pad(Math.abs(zone)) + ":00");
		rl_timezone = (RelativeLayout) findViewById(R.id.rl_timezone);
		rl_timezone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectTimezoneDialog actionDialog = new SelectTimezoneDialog(SelectUserTimeActivity.this, R.style.groupdialog,
						new SelectTimezoneDialog.PriorityListener() {
							@Override
							public void refreshPriorityUI(String timezone) {
								// The dialog's string replaces the label unchanged. back() then
								// needs it to hold an optional sign and digits before a colon.
								tv_timezone.setText(timezone);
							}
						}, tv_timezone.getText().toString());
				actionDialog.getWindow().setGravity(Gravity.BOTTOM);
				actionDialog.show();
			}
		});
	}

	/**
	 * Zero-pads to two digits: 7 gives "07" and 12 stays "12".
	 */
	private String pad(int i) {
		return i < 10 ? "0" + i : String.valueOf(i);
	}

	// 带着修改后的出生时间、时区返回
	private void back() {
		// Seconds are always 00; for example, hour index 9 and minute index 5 give "09:05:00".
		user.setBirthtm(hour_value[hour.getCurrentItem()] + ":" + mins_value[mins.getCurrentItem()] + ":00");
		String timezone = tv_timezone.getText().toString();
		// A leading + is dropped, a leading - is kept, and the text up to the colon is parsed, so
		// "+08:00" stores "8" and "-05:00" stores "-5". A label without a colon makes substring
		// throw.
		user.setBirthtz(String.valueOf(Integer.parseInt(timezone.substring(timezone.startsWith("+") ? 1 : 0, timezone.indexOf(":")))));
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				Intent intent = new Intent(SelectUserTimeActivity.this, EditUserInfoActivity.class);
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
