/*
 * Screen for choosing a second moment and place against a user's birth data. It then asks the
 * service for a chart and opens the result screen. onCreate reads the user, the panel flag and
 * optional return values from the intent; initView wires every control, and setCurrentData fills
 * the time and either restores passed coordinates or starts device location. Each chart button
 * runs searchLgLa, which normalizes and validates the coordinate text and writes the longitude and
 * latitude fields, before AstroTask reads those fields and the time views on a worker thread. The
 * user and the panel flag are static, so they carry over to later instances of this screen.
 */
package com.velritor.xingpan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;
import com.velritor.xingpan.R;
import com.velritor.xingpan.comm.DishesService;
import com.velritor.xingpan.model.Astro;
import com.velritor.xingpan.model.Constellation;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.tool.ConvertLatlng;
import com.velritor.xingpan.tool.LogicCorres;
import com.velritor.xingpan.tool.SystemOrder;
import com.velritor.xingpan.ui.SelectLatitudeDialog;
import com.velritor.xingpan.ui.SelectLongitudeDialog;
import com.velritor.xingpan.ui.SelectTimeDialog;
import com.velritor.xingpan.ui.SelectTimezoneDialog;
import com.velritor.xingpan.utils.ImageManager;
import com.velritor.xingpan.utils.Result;
import com.velritor.xingpan.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the screen's views, the chosen chart kind and the coordinate strings shared by the click
 * handlers, the location callback and AstroTask.
 */
@SuppressLint("NewApi")
public class SelecterProfessionalActivity extends Activity {
	private RelativeLayout rl_back;

	private RelativeLayout rl_showset;

	private LinearLayout ll_screen;

	private ImageView iv_portrait;
	private ImageView iv_circleColor;
	private ImageView iv_sex;
	private TextView tv_nickname;
	private TextView tv_date;
	private ImageView iv_map;
	private TextView tv_cons;
	private ImageView iv_sel_button;

	private TextView tv_time;
	private TextView tv_time_zone;
	private TextView tv_current;

	private TextView et_longitude;

	private TextView et_latitude;

	private Button btn_01;

	private Button btn_02;

	private Button btn_03;

	private Button btn_04;

	private Button btn_05;

	private Button btn_06;

	/**
	 * Read from the launching intent, with 0 when the extra is absent.
	 */
	private int backType;

	/**
	 * Static, so a user passed by one launch stays set for later launches that carry no 'user'
	 * extra; a chart button replaces null with getDefaultUser's fixed profile before AstroTask
	 * reads it.
	 */
	private static User user;

	private Button btn_goon;

	/**
	 * Static panel flag: the 'isShowSet' string extra sets it when present, and it decides whether
	 * rl_showset starts visible; buttons 1 to 4 set it false, and buttons 5 and 6 set it true when
	 * they reveal the panel.
	 */
	private static boolean isShowSet;

	/**
	 * Chart kind chosen by the last button, 5 to 10; AstroTask maps 6 to 10 onto a chartType and
	 * chartSubType pair, sends neither for 5, and forwards the value to the result screen.
	 */
	private int astroState;

	/**
	 * Filled by searchLgLa from tv_time, or a fixed fallback when empty; it also seeds the time
	 * dialog when the view text is null.
	 */
	private String date;

	/**
	 * Filled by searchLgLa from the time zone view, with "+08:00" when empty; AstroTask reads the
	 * view itself, not this field.
	 */
	private String timezone;

	/**
	 * Holds decimal degrees as text after a location fix or a map result, but degree-minute text
	 * such as 116°23'E after searchLgLa. AstroTask slices on ° and the apostrophe, so searchLgLa
	 * must run first.
	 */
	private String longitude;

	private String latitude;

	/**
	 * Replaced on each setCurrentData call that has no restored latitude. It is stopped when the
	 * user picks a place, so later fixes cannot overwrite the pick, and again in onDestroy.
	 */
	private LocationClient mLocClient;

	/**
	 * Sent to the map screen and replaced by the key that screen returns.
	 */
	private String editGeoCodeKey = "";

	/**
	 * One-shot values from the launching intent: setCurrentData applies each one once and then
	 * clears it, so a later 'current' tap shows the clock time and starts a location lookup
	 * instead.
	 */
	private String back_date;

	private String back_lg;

	private String back_la;

	/**
	 * Indices of the three largest constellation weights, largest first, filled by initRealCons.
	 */
	int selUserCons[] = new int[3];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_professional);
		backType = getIntent().getIntExtra("backType", 0);

		// The static user and panel flag change only when their extras are present, so a launch
		// without them keeps the previous values.
		if (getIntent().getSerializableExtra("user") != null) {
			user = (User) getIntent().getSerializableExtra("user");
		}
		if (getIntent().getStringExtra("isShowSet") != null) {
			isShowSet = Boolean.parseBoolean(getIntent().getStringExtra(
					"isShowSet"));

		}
		// Null when absent; setCurrentData then falls back to the clock time and device location.
		back_date = getIntent().getStringExtra("back_date");
		back_lg = getIntent().getStringExtra("back_lg");
		back_la = getIntent().getStringExtra("back_la");
		initView();

	}

	/**
	 * Finds every view, fills the profile header, greys out chart buttons switched off in the
	 * shared module list, and ends with setCurrentData. rl_showset is looked up near the end, but
	 * the button handlers read it only at click time, after that lookup.
	 */
	private void initView() {

		ll_screen = (LinearLayout) findViewById(R.id.ll_screen);
		// Tapping the background hides the keyboard and rewrites plain numeric coordinates as
		// degree-minute text with a hemisphere letter, the same normalization searchLgLa starts
		// with.
		ll_screen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SystemOrder.HideInputMode(SelecterProfessionalActivity.this);

				String str = et_longitude.getText().toString();
				String par_val;
				// Only text longer than one character that StringUtils.isNum accepts is converted.
				// A leading minus in cen2sex's output is dropped and the letter becomes W (S for
				// latitude) instead of E (N).
				if (str != null && str.length() > 1 && StringUtils.isNum(str)) {
					par_val = StringUtils.cen2sex(str);
					if (!par_val.contains("-")) {
						et_longitude.setText(par_val + "E");
					} else {
						et_longitude.setText(par_val.substring(1,
								par_val.length()) + "W");
					}
				}

				str = et_latitude.getText().toString();
				if (str != null && str.length() > 1 && StringUtils.isNum(str)) {
					par_val = StringUtils.cen2sex(str);
					if (!par_val.contains("-")) {
						et_latitude.setText(par_val + "N");
					} else {
						et_latitude.setText(par_val.substring(1,
								par_val.length()) + "S");
					}
				}
			}
		});
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// After a 50 ms delay, opens the profile screen with a slide animation and
				// finishes this one; the back key does the same.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(
								SelecterProfessionalActivity.this,
								UserInfoActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
						finish();
					}
				}, 50);
			}
		});
		iv_portrait = (ImageView) findViewById(R.id.iv_portrait);
		iv_circleColor = (ImageView) findViewById(R.id.iv_circleColor);
		// The stored photo path is appended to the service host; without a user or photo, an empty
		// address is passed with a different default drawable.
		if (user != null && user.getPhoto() != null) {
			ImageManager.getInstance().get(
					"https://api.starchart.example" + user.getPhoto(),
					iv_portrait, R.drawable.default_user);

		} else {
			ImageManager.getInstance().get("", iv_portrait,
					R.drawable.xingxiaoyan);

		}
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_date = (TextView) findViewById(R.id.tv_date);
		// Without a user, the header shows the same fixed birth moment, name and female styling
		// that getDefaultUser supplies.
		if (user != null) {
			tv_date.setText(user.getBirthdt() + " "
					+ StringUtils.manageTime(user.getBirthtm()));
			
		}else{
			tv_date.setText("1994-3-21 16:45");
		}
		if (user != null) {
			if (user.getName() != null && user.getName().length() > 0)
				tv_nickname.setText(user.getName());
			else
				tv_nickname.setText(user.getAcc());
			// Gender "1" gets the blue ring, male icon and blue name; any other value gets the
			// pink set. getGender must be non-null here.
			if (user.getGender().equals("1")) {
				iv_circleColor.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.lq_selecter));
				iv_sex.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.man_selecter));
				tv_nickname.setTextColor(0xff2ba8f7);
			} else {
				iv_circleColor.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fq_selecter));
				iv_sex.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.women_selecter));
				tv_nickname.setTextColor(0xffff51a3);
			}
		} else {
			iv_circleColor.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.fq_selecter));
			iv_sex.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.women_selecter));
			tv_nickname.setText("星小言");
		}

		iv_map = (ImageView) findViewById(R.id.iv_map);
		iv_map.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelecterProfessionalActivity.this,
						GeoCoderMap.class);
				// The current key travels under the extra name shown; the chosen place comes back
				// to onActivityResult with RESULT_GEOCODE.
				intent.putExtra("sssseditGeoCodeKey", editGeoCodeKey);
				startActivityForResult(intent, 100);
			}
		});
		tv_cons = (TextView) findViewById(R.id.tv_cons);
		// The header shows the sign with the largest weight, found by initRealCons; without
		// constellation data a fixed sign name is shown.
		if (user != null && user.getConstellation() != null) {
			initRealCons(user);
			tv_cons.setText("真•" + user.getUserRealCons());
		} else {
			tv_cons.setText("真•" + "双鱼座");
		}
		iv_sel_button = (ImageView) findViewById(R.id.iv_sel_button);
		// Switches to the user picker with backType 3 after 50 ms and finishes this screen.
		iv_sel_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(
								SelecterProfessionalActivity.this,
								UsersSelectActivity.class);
						intent.putExtra("backType", 3);
						intent.putExtra("userType", "user");
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
						finish();
					}
				}, 50);
			}
		});
		et_longitude = (TextView) findViewById(R.id.et_lg);
		et_longitude.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog starts from the current text, or a fixed default when the text is
				// empty. A pick stops location updates first, so a later fix cannot replace it.
				SelectLongitudeDialog actionDialog = new SelectLongitudeDialog(
						SelecterProfessionalActivity.this,
						R.style.groupdialog,
						new SelectLongitudeDialog.PriorityListener() {

							@Override
							public void refreshPriorityUI(String longitude) {
								if (mLocClient != null) { // 用户选定的地点不被定位覆盖
									mLocClient.stop();
								}
								et_longitude.setText(longitude);
							}
						},
						et_longitude.getText().toString() == null
								|| et_longitude.getText().toString().length() <= 0 ? "116°23'E"
								: et_longitude.getText().toString());
				actionDialog.getWindow().setGravity(Gravity.BOTTOM);
				actionDialog.show();
			}
		});
		et_latitude = (TextView) findViewById(R.id.et_la);
		et_latitude.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same as the longitude dialog, with the latitude default.
				SelectLatitudeDialog actionDialog = new SelectLatitudeDialog(
						SelecterProfessionalActivity.this,
						R.style.groupdialog,
						new SelectLatitudeDialog.PriorityListener() {

							@Override
							public void refreshPriorityUI(String latitude) {
								if (mLocClient != null) { // 用户选定的地点不被定位覆盖
									mLocClient.stop();
								}
								et_latitude.setText(latitude);
							}
						},
						et_latitude.getText().toString() == null
								|| et_latitude.getText().toString().length() <= 0 ? "39°55'N"
								: et_latitude.getText().toString());
				actionDialog.getWindow().setGravity(Gravity.BOTTOM);
				actionDialog.show();
			}
		});
		btn_01 = (Button) findViewById(R.id.btn_01);
		// Chart buttons 1 to 4 share one flow. They validate the coordinates first. If the
		// settings panel is visible, they fade it out over 300 ms and set the chart kind and start
		// AstroTask only in onAnimationEnd, so the request never starts before the panel hides.
		// Otherwise they start at once. btn_01 sends chart kind 5.
		btn_01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (searchLgLa()) {
					if (rl_showset.getVisibility() == View.VISIBLE) {
						AnimationSet from_right = new AnimationSet(true);
						AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
						from_right.addAnimation(alpha);
						from_right.setDuration(300);
						from_right.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								astroState = 5;
								// AstroTask reads the static user, so a missing one is replaced by
								// the fixed default profile before the task runs.
								if(user == null){
									user = getDefaultUser();
								}
								isShowSet = false;

								rl_showset.setVisibility(View.INVISIBLE);
								new AstroTask().execute();
							}
						});

						rl_showset.startAnimation(from_right);
					} else {
						astroState = 5;
						if(user == null){
							user = getDefaultUser();
						}
						isShowSet = false;
						new AstroTask().execute();
					}
				}
			}
		});
		// A button whose module is not enabled in the shared status list gets the greyed
		// background and stops taking clicks.
		if (!searchOnOff("TransitNatalChart")) {
			btn_01.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.preference_single_no_item));
			btn_01.setClickable(false);
		}
		// Same flow with chart kind 6, which AstroTask sends as progress/year.
		btn_02 = (Button) findViewById(R.id.btn_02);
		btn_02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (searchLgLa()) {
					if (rl_showset.getVisibility() == View.VISIBLE) {
						AnimationSet from_right = new AnimationSet(true);
						AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
						from_right.addAnimation(alpha);
						from_right.setDuration(300);
						from_right.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								astroState = 6;
								if(user == null){
									user = getDefaultUser();
								}
								isShowSet = false;
								rl_showset.setVisibility(View.INVISIBLE);
								new AstroTask().execute();
							}
						});

						rl_showset.startAnimation(from_right);
					} else {
						astroState = 6;
						if(user == null){
							user = getDefaultUser();
						}
						isShowSet = false;
						new AstroTask().execute();
					}
				}
			}
		});
		if (!searchOnOff("SecondaryProgressChart")) {
			btn_02.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.preference_single_no_item));
			btn_02.setClickable(false);
		}
		// Same flow with chart kind 7, sent as progress/month.
		btn_03 = (Button) findViewById(R.id.btn_03);
		btn_03.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (searchLgLa()) {
					if (rl_showset.getVisibility() == View.VISIBLE) {
						AnimationSet from_right = new AnimationSet(true);
						AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
						from_right.addAnimation(alpha);
						from_right.setDuration(300);
						from_right.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								astroState = 7;
								if(user == null){
									user = getDefaultUser();
								}
								isShowSet = false;
								rl_showset.setVisibility(View.INVISIBLE);
								new AstroTask().execute();
							}
						});

						rl_showset.startAnimation(from_right);
					} else {
						astroState = 7;
						if(user == null){
							user = getDefaultUser();
						}
						isShowSet = false;
						new AstroTask().execute();
					}
				}
			}
		});
		if (!searchOnOff("TertiaryProgressChart")) {
			btn_03.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.preference_single_no_item));
			btn_03.setClickable(false);
		}
		// Same flow with chart kind 8, sent as progresscom/year.
		btn_04 = (Button) findViewById(R.id.btn_04);
		btn_04.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (searchLgLa()) {
					if (rl_showset.getVisibility() == View.VISIBLE) {
						AnimationSet from_right = new AnimationSet(true);
						AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
						from_right.addAnimation(alpha);
						from_right.setDuration(300);
						from_right.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								astroState = 8;
								if(user == null){
									user = getDefaultUser();
								}
								isShowSet = false;
								rl_showset.setVisibility(View.INVISIBLE);
								new AstroTask().execute();
							}
						});

						rl_showset.startAnimation(from_right);
					} else {
						astroState = 8;
						if(user == null){
							user = getDefaultUser();
						}
						isShowSet = false;
						new AstroTask().execute();
					}
				}
			}
		});
		if (!searchOnOff("SecProNatalChart")) {
			btn_04.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.preference_single_no_item));
			btn_04.setClickable(false);
		}
		// Chart kinds 9 and 10 need the settings panel. When it is visible, they validate and
		// start AstroTask without hiding it. Otherwise they show a hint toast and fade the panel
		// in over 300 ms after a 400 ms offset, making it visible at the end, so a second tap is
		// needed to draw the chart.
		btn_05 = (Button) findViewById(R.id.btn_05);
		btn_05.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rl_showset.getVisibility() == View.VISIBLE) {
					if (searchLgLa()) {
						astroState = 9;
						if(user == null){
							user = getDefaultUser();
						}
						new AstroTask().execute();
					}
				} else {
					Toast.makeText(getApplicationContext(), "画返照盘需要输入经纬度哦",
							Toast.LENGTH_SHORT).show();
					AnimationSet from_right = new AnimationSet(true);
					AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
					from_right.addAnimation(alpha);
					from_right.setDuration(300);
					from_right.setStartOffset(400);
					from_right.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							rl_showset.setVisibility(View.VISIBLE);
						}
					});

					rl_showset.startAnimation(from_right);
					// Set at once, before the fade-in ends, so the static flag already reports the
					// panel as shown.
					isShowSet = true;
				}
			}
		});
		if (!searchOnOff("SolarReturnChart")) {
			btn_05.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.preference_single_no_item));
			btn_05.setClickable(false);
		}
		// Same as btn_05 with chart kind 10, sent as transreturn/moon; kind 9 is sent as
		// transreturn/sun.
		btn_06 = (Button) findViewById(R.id.btn_06);
		btn_06.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rl_showset.getVisibility() == View.VISIBLE) {
					if (searchLgLa()) {
						astroState = 10;
						if(user == null){
							user = getDefaultUser();
						}
						new AstroTask().execute();
					}
				} else {
					Toast.makeText(getApplicationContext(), "画返照盘需要输入经纬度哦",
							Toast.LENGTH_SHORT).show();
					AnimationSet from_right = new AnimationSet(true);
					AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
					from_right.addAnimation(alpha);
					from_right.setDuration(300);
					from_right.setStartOffset(400);
					from_right.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							rl_showset.setVisibility(View.VISIBLE);
						}
					});

					rl_showset.startAnimation(from_right);
					isShowSet = true;
				}
			}
		});
		if (!searchOnOff("LunarReturnChart")) {
			btn_06.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.preference_single_no_item));
			btn_06.setClickable(false);
		}
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The chosen text replaces tv_time, which AstroTask reads directly at request
				// time; date only seeds the dialog when the view text is null.
				SelectTimeDialog actionDialog = new SelectTimeDialog(
						SelecterProfessionalActivity.this,
						R.style.groupdialog,
						new SelectTimeDialog.PriorityListener() {

							@Override
							public void refreshPriorityUI(String date) {
								tv_time.setText(date);
							}
						}, tv_time.getText().toString() == null ? date
								: tv_time.getText().toString());
				actionDialog.getWindow().setGravity(Gravity.BOTTOM);
				actionDialog.show();
			}
		});
		tv_time_zone = (TextView) findViewById(R.id.tv_timezone);
		tv_time_zone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same for the time zone view, whose text AstroTask prefixes with GMT.
				SelectTimezoneDialog actionDialog = new SelectTimezoneDialog(
						SelecterProfessionalActivity.this,
						R.style.groupdialog,
						new SelectTimezoneDialog.PriorityListener() {

							@Override
							public void refreshPriorityUI(String timezone) {
								tv_time_zone.setText(timezone);
							}
						}, tv_time_zone.getText().toString() == null ? timezone
								: tv_time_zone.getText().toString());
				actionDialog.getWindow().setGravity(Gravity.BOTTOM);
				actionDialog.show();
			}
		});
		tv_current = (TextView) findViewById(R.id.tv_current);
		// Resets the time to now and re-runs the coordinate restore or the location lookup.
		tv_current.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				setCurrentData();
			}
		});
		rl_showset = (RelativeLayout) findViewById(R.id.rl_showset);
		// Initial visibility follows the static flag, so a screen reopened after showing the panel
		// opens with the panel shown.
		if (isShowSet) {
			rl_showset.setVisibility(View.VISIBLE);
		} else {
			rl_showset.setVisibility(View.INVISIBLE);
		}

		// Runs last because it writes tv_time, et_longitude and et_latitude, all of which are
		// found above.
		setCurrentData();

	}
	
	/**
	 * Fixed fallback profile: birthtz "8" becomes GMT+08:00 in AstroTask, and the decimal
	 * coordinates are sent as they are.
	 */
	private User getDefaultUser() {
		User user = new User();
		user.setName("星小言");
		user.setGender("2");
		user.setBirthdt("1994-03-21");
		user.setBirthtm("16:45:00");
		user.setBirthtz("8");
		user.setBirthlg(116.07);
		user.setBirthla(39.54);
		return user;
	}

	// 计算用户真太阳星座
	private void initRealCons(User user) {
		// Copies the weights and sorts the copy ascending, so indexes 11, 10 and 9 hold the three
		// largest, which assumes twelve weights. For each of them, the first matching original
		// index is stored, so equal weights resolve to the same lowest index. Example: if the
		// largest weight sits at index 4, selUserCons[0] is 4 and that id names the user's sign.
		Constellation cons = user.getConstellation();
		float[] sortedWeights = Arrays.copyOf(cons.getWeights(),
				cons.getWeights().length);
		Arrays.sort(sortedWeights);
		for (int i = 0; i < 3; i++) {

			for (int j = 0; j < cons.getWeights().length; j++) {
				if (cons.getWeights()[j] == sortedWeights[11 - i]) {
					selUserCons[i] = j;
					break;
				}
			}
		}
		user.setUserRealCons(LogicCorres.GetConsNameById(this,
				"" + selUserCons[0]));
	}

	/**
	 * A first back press (repeat count 0) is consumed and routed to the profile screen after 50
	 * ms; held-key repeats and other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(SelecterProfessionalActivity.this,
							UserInfoActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
					finish();
				}
			}, 50);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Two paths fill the coordinates: request code 20, and any result carrying
	 * GeoCoderMap.RESULT_GEOCODE, which also stops location updates. Both need non-null data with
	 * decimal extras that Double.parseDouble accepts. They store the decimals in the fields and
	 * show degree-minute text, using S or W for negative values.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String mLongitude;
		String mLatitude;
		String mLongitudeSS;
		String mLatitudeSS;
		double dlo;
		double dla;
		Log.i("TAG", requestCode + " ： " + resultCode);
		switch (requestCode) {
		case 20:
			mLongitude = data.getStringExtra("mLongitude");
			mLatitude = data.getStringExtra("mLatitude");
			editGeoCodeKey = data.getStringExtra("editGeoCodeKey");

			dlo = Double.parseDouble(mLongitude);
			dla = Double.parseDouble(mLatitude);
			ConvertLatlng convert = new ConvertLatlng();
			mLatitudeSS = convert.convertToSexagesimal(dla);
			mLongitudeSS = convert.convertToSexagesimal(dlo);
			latitude = mLatitude;
			longitude = mLongitude;

			// The sign picks the hemisphere letter, and an apostrophe goes between the converter's
			// output and the letter.
			if (dla < 0) {
				et_latitude.setText(mLatitudeSS + "\'S");
			} else {
				et_latitude.setText(mLatitudeSS + "\'N");
			}

			if (dlo < 0) {
				et_longitude.setText(mLongitudeSS + "\'W");
			} else {
				et_longitude.setText(mLongitudeSS + "\'E");
			}
			break;
		}

		// Checked after the switch, so a request-20 result that also has this code is applied
		// twice with the same values.
		if (GeoCoderMap.RESULT_GEOCODE == resultCode) {
			if (mLocClient != null) { // 用户选定的地点不被定位覆盖
				mLocClient.stop();
			}
			mLongitude = data.getStringExtra("mLongitude");
			mLatitude = data.getStringExtra("mLatitude");
			editGeoCodeKey = data.getStringExtra("editGeoCodeKey");

			dlo = Double.parseDouble(mLongitude);
			dla = Double.parseDouble(mLatitude);
			ConvertLatlng convert = new ConvertLatlng();
			mLatitudeSS = convert.convertToSexagesimal(dla);
			mLongitudeSS = convert.convertToSexagesimal(dlo);
			latitude = mLatitude;
			longitude = mLongitude;

			if (dla < 0) {
				et_latitude.setText(mLatitudeSS + "\'S");
			} else {
				et_latitude.setText(mLatitudeSS + "\'N");
			}

			if (dlo < 0) {
				et_longitude.setText(mLongitudeSS + "\'W");
			} else {
				et_longitude.setText(mLongitudeSS + "\'E");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the passed date or the current minute, and applies passed coordinates once. When no
	 * latitude was passed, it replaces any running client with a new one that fills both
	 * coordinate views on each fix.
	 */
	public void setCurrentData() {
		if (back_date != null) {
			tv_time.setText(back_date);
			back_date = null;
		} else {
			tv_time.setText(getStringDateShort());
		}

		if (back_lg != null) {
			et_longitude.setText(back_lg);
			back_lg = null;
		}

		if (back_la != null) {
			et_latitude.setText(back_la);
			back_la = null;
		} else {
			// Stopping the old client first keeps repeated 'current' taps from leaving several
			// clients running.
			if (mLocClient != null) {
				mLocClient.stop();
			}
			mLocClient = new LocationClient(this); // 声明LocationClient类
			mLocClient.registerLocationListener(new BDLocationListener() {

				@Override
				public void onReceivePoi(BDLocation location) {

				}

				@Override
				public void onReceiveLocation(BDLocation location) {

					ConvertLatlng convert = new ConvertLatlng();
					// Each fix overwrites both fields with decimal text and both views with
					// degree-minute text, replacing any manual entry made since the last fix.
					String mLatitude = convert.convertToSexagesimal(location
							.getLatitude());
					String mLongitude = convert.convertToSexagesimal(location
							.getLongitude());

					latitude = location.getLatitude() + "";
					longitude = location.getLongitude() + "";

					if (location.getLatitude() < 0) {
						et_latitude.setText(mLatitude + "\'S");
					} else {
						et_latitude.setText(mLatitude + "\'N");
					}

					if (location.getLongitude() < 0) {
						et_longitude.setText(mLongitude + "\'W");
					} else {
						et_longitude.setText(mLongitude + "\'E");
					}
				}
			});
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setScanSpan(300000);// 每隔5分钟取一次定位
			mLocClient.setLocOption(option);
			mLocClient.start();
		}
	}

	/**
	 * Runs before every chart request. It normalizes numeric input, stores the time and zone, then
	 * checks each coordinate as degrees, °, minutes, an apostrophe and a letter. Degrees above 180
	 * for longitude or 90 for latitude, more than three degree digits, or minutes above 60 show a
	 * toast and return false; empty text takes a fixed default.
	 */
	private boolean searchLgLa() {
		SystemOrder.HideInputMode(SelecterProfessionalActivity.this);

		String str = et_longitude.getText().toString();
		String par_val;
		if (str != null && str.length() > 1 && StringUtils.isNum(str)) {
			par_val = StringUtils.cen2sex(str);
			if (!par_val.contains("-")) {
				et_longitude.setText(par_val + "E");
			} else {
				et_longitude.setText(par_val.substring(1, par_val.length())
						+ "W");
			}
		}

		str = et_latitude.getText().toString();
		if (str != null && str.length() > 1 && StringUtils.isNum(str)) {
			par_val = StringUtils.cen2sex(str);
			if (!par_val.contains("-")) {
				et_latitude.setText(par_val + "N");
			} else {
				et_latitude.setText(par_val.substring(1, par_val.length())
						+ "S");
			}
		}

		date = tv_time.getText().toString();
		if (date == null || date.length() <= 0) {
			date = "1994-03-21 16:45";
		}
		timezone = tv_time_zone.getText().toString();
		if (timezone == null || timezone.length() <= 0) {
			timezone = "+08:00";
		}
		longitude = et_longitude.getText().toString();

		if (longitude != null && longitude.length() > 0) {
			String s = et_longitude.getText().toString();
			// The pattern check comes first because the slicing below needs a ° and a
			// two-character tail after the minutes.
			if (isNeedValue(s)) {
				if (longitude.substring(0, longitude.indexOf("°")).length() > 3) {
					Toast.makeText(getApplicationContext(), "请输入正确经度值",
							Toast.LENGTH_SHORT).show();
					return false;
				}
				if (Integer.parseInt(longitude.substring(0,
						longitude.indexOf("°"))) > 180) {
					Toast.makeText(getApplicationContext(), "请输入正确经度值",
							Toast.LENGTH_SHORT).show();
					return false;
				}

				// Minutes run from after ° up to length minus 2, dropping the apostrophe and the
				// letter. Example: in "116°23'E", ° is at index 3, so degrees are "116" and
				// minutes are the text from index 4 to 6, "23".
				if (Integer.parseInt(longitude.substring(
						longitude.indexOf("°") + 1, longitude.length() - 2)) > 60) {
					Toast.makeText(getApplicationContext(), "请输入正确经度值",
							Toast.LENGTH_SHORT).show();
					return false;
				}
			} else {
				Toast.makeText(getApplicationContext(), "请输入正确经度值",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			longitude = "116°23'E";
		}

		latitude = et_latitude.getText().toString();
		if (latitude != null && latitude.length() > 0) {
			String s = et_latitude.getText().toString();
			if (isNeedValue(s)) {
				if (latitude.substring(0, latitude.indexOf("°")).length() > 3) {
					Toast.makeText(getApplicationContext(), "请输入正确纬度值",
							Toast.LENGTH_SHORT).show();
					return false;
				}
				if (Integer.parseInt(latitude.substring(0,
						latitude.indexOf("°"))) > 90) {
					Toast.makeText(getApplicationContext(), "请输入正确纬度值",
							Toast.LENGTH_SHORT).show();
					return false;
				}

				if (Integer.parseInt(latitude.substring(
						latitude.indexOf("°") + 1, latitude.length() - 2)) > 60) {
					Toast.makeText(getApplicationContext(), "请输入正确纬度值",
							Toast.LENGTH_SHORT).show();
					return false;
				}
			} else {
				Toast.makeText(getApplicationContext(), "请输入正确纬度值",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			latitude = "39°55'N";
		}
		return true;
	}

	/**
	 * find accepts the pattern anywhere in the string, and the letter class also admits a comma.
	 */
	private boolean isNeedValue(String str) {
		String reg = "[0-9]{1,3}°[0-9]{1,3}'[E,W,N,S]";
		Matcher matcher = Pattern.compile(reg).matcher(str);
		return matcher.find();
	}

	/**
	 * Current device time to the minute; AstroTask appends ":00" to this form to add seconds.
	 */
	public String getStringDateShort() {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

		String str = formatter.format(curDate);

		return str;

	}

	/**
	 * Looks up a module in the list kept by UserInfoActivity. The first entry with that module
	 * name and a non-null status decides, and only status "1" counts as enabled; a missing list or
	 * name means disabled.
	 */
	private boolean searchOnOff(String name) {
		if (UserInfoActivity.status_list != null) {
			for (int i = 0; i < UserInfoActivity.status_list.size(); i++) {
				if (UserInfoActivity.status_list.get(i).getModule()
						.equals(name)) {
					if (UserInfoActivity.status_list.get(i).getStatus() != null) {
						return UserInfoActivity.status_list.get(i).getStatus()
								.equals("1");
					}
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Builds the request on a worker thread from the static user's birth date, zone and
	 * coordinates. The second moment comes from tv_time, tv_time_zone and the latitude and
	 * longitude fields. On success it opens the result screen; on failure it toasts the service
	 * message.
	 */
	class AstroTask extends AsyncTask<String, Void, Result<Astro>> {

		@Override
		protected Result<Astro> doInBackground(String... params) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("date", user.getBirthdt() + " "
					+ user.getBirthtm());
			// Whole-hour zone text is padded to two digits: "8" gives GMT+08:00, "10" gives
			// GMT+10:00, "-5" gives GMT-05:00 and "-10" gives GMT-10:00.
			String value = user.getBirthtz();
			if (Integer.parseInt(value) >= 0) {
				if (value.length() < 2) {
					paramsMap.put("timezone", "GMT+0" + value + ":00");
				} else {
					paramsMap.put("timezone", "GMT+" + value + ":00");
				}
			} else {
				if (value.length() < 3) {
					paramsMap.put(
							"timezone",
							"GMT" + value.substring(0, 1) + "0"
									+ value.substring(1, 2) + ":00");
				} else {
					paramsMap.put("timezone", "GMT" + value + ":00");
				}
			}
			
			String timeLaStr = String.valueOf(user.getBirthla());
			String timeLoStr = String.valueOf(user.getBirthlg());
			paramsMap.put("longitude", timeLoStr);
			paramsMap.put("latitude", timeLaStr);
			// Seconds are appended to the minute-level time text.
			paramsMap.put("dateB",
					tv_time.getText().toString() + ":00");
			String value2 = tv_time_zone.getText()
					.toString();
			paramsMap.put("timezoneB", "GMT" + value2);
			
			// Minutes become hundredths of a degree by integer division: 39°55'N gives 55*100/60 =
			// 91, so "39.91". Single digits are zero-padded, so 5 minutes gives 8 and ".08". An S
			// turns the result negative.
			String latDegrees = latitude.substring(0,
					latitude.indexOf("°"));
			String latMinutes = latitude.substring(latitude.indexOf("°") + 1,
					latitude.indexOf("'"));
			int minutes = Integer.parseInt(latMinutes);
			int converted = minutes * 100 / 60;
			if (converted < 10) {
				latMinutes = "0" + String.valueOf(converted);
			} else {
				latMinutes = String.valueOf(converted);
			}

			timeLaStr = latDegrees + "." + latMinutes;
			if (latitude.contains("S")) {
				timeLaStr = "-" + timeLaStr;
			}

			// Same conversion for longitude: 116°23'E gives 23*100/60 = 38, so "116.38", negated
			// for W.
			String lonDegrees = longitude.substring(0,
					longitude.indexOf("°"));
			String lonMinutes = longitude.substring(longitude.indexOf("°") + 1,
					longitude.indexOf("'"));
			converted = Integer.parseInt(lonMinutes) * 100 / 60;
			if (converted < 10) {
				lonMinutes = "0" + String.valueOf(converted);
			} else {
				lonMinutes = String.valueOf(converted);
			}
			timeLoStr = lonDegrees + "." + lonMinutes;
			if (longitude.contains("W")) {
				timeLoStr = "-" + timeLoStr;
			}

			paramsMap.put("longitudeB", timeLoStr);
			paramsMap.put("latitudeB", timeLaStr);
			paramsMap.put("cmtType","xingpan");
			// Kind 5 sends no chart type; kinds 6 to 10 each pick one chartType and chartSubType
			// pair.
			if (astroState != 5) {
				if (astroState == 6) {
					paramsMap.put("chartType", "progress");
					paramsMap.put("chartSubType", "year");
				} else if (astroState == 7) {
					paramsMap.put("chartType", "progress");
					paramsMap.put("chartSubType", "month");
				} else if (astroState == 8) {
					paramsMap.put("chartType", "progresscom");
					paramsMap.put("chartSubType", "year");
				} else if (astroState == 9) {
					paramsMap.put("chartType", "transreturn");
					paramsMap.put("chartSubType", "sun");
				} else if (astroState == 10) {
					paramsMap.put("chartType", "transreturn");
					paramsMap.put("chartSubType", "moon");
				}
			}
			// The service call runs here, off the main thread.
			return DishesService.astro(paramsMap);
		}

		@Override
		protected void onPostExecute(final Result<Astro> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				final Astro astro = result.getReturnObj();
				// After 50 ms, the result screen gets the birth data in display form, the second
				// moment as shown text and as decimal text, and backType 4; this screen then
				// finishes.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(
								SelecterProfessionalActivity.this,
								DishesInfoActivity.class);
						intent.putExtra("astroState", astroState);
						intent.putExtra("user", user);
						intent.putExtra("astro", astro);
						intent.putExtra("id", user.getId());
						if (user.getName() != null
								&& user.getName().length() > 0) {
							intent.putExtra("name", user.getName());
						} else {
							intent.putExtra("name", user.getAcc());
						}
						intent.putExtra("date", user.getBirthdt()
										+ " " + user.getBirthtm());
						intent.putExtra("backType", 4);
						String value = user.getBirthtz();
						if (Integer.parseInt(value) >= 0) {
							if (value.length() < 2) {
								intent.putExtra("timezone", "GMT+0" + value + ":00");
							} else {
								intent.putExtra("timezone", "GMT+" + value + ":00");
							}
						} else {
							if (value.length() < 3) {
								intent.putExtra("timezone", "GMT"
										+ value.substring(0, 1) + "0"
										+ value.substring(1, 2) + ":00");
							} else {
								intent.putExtra("timezone", "GMT" + value + ":00");
							}
						}
						intent.putExtra("isSave", true);
						// Zero or negative birth longitudes take the W branch with the absolute
						// value; latitude does the same with S.
						if (user.getBirthlg() > 0) {
							intent.putExtra("longitude", StringUtils
									.cen2sex(String.valueOf(user.getBirthlg()))
									+ "E");
						} else {
							intent.putExtra("longitude", StringUtils
									.cen2sex(String.valueOf(Math.abs(user.getBirthlg())))
									+ "W");
						}
						if (user.getBirthla() > 0) {
							intent.putExtra("latitude", StringUtils
									.cen2sex(String.valueOf(user.getBirthla()))
									+ "N");
						} else {
							intent.putExtra("latitude", StringUtils
									.cen2sex(String.valueOf(Math.abs(user.getBirthla())))
									+ "S");
						}
						intent.putExtra("date2",
								tv_time.getText().toString());
						String value2 = tv_time_zone.getText()
								.toString();
						// timezone2 and timezone_data carry the same GMT-prefixed zone text.
						intent.putExtra("timezone2", "GMT" + value2);
						intent.putExtra("longitude2", et_longitude.getText()
								.toString());
						intent.putExtra("latitude2", et_latitude.getText()
								.toString());
						intent.putExtra("date_data",
								tv_time.getText().toString());
						value2 = tv_time_zone.getText()
								.toString();
						intent.putExtra("timezone_data", "GMT" + value2);

						String timeLaStr = String.valueOf(user.getBirthla());
						String timeLoStr = String.valueOf(user.getBirthlg());
						
						// The decimal extras repeat the minute conversion from doInBackground. If
						// the latitude field has no °, a fixed pair is sent as doubles rather than
						// strings.
						if (latitude.contains("°")) {
							String latDegrees = latitude.substring(0,
									latitude.indexOf("°"));
							String latMinutes = latitude.substring(
									latitude.indexOf("°") + 1,
									latitude.indexOf("'"));
							int minutes = Integer.parseInt(latMinutes);
							int converted = minutes * 100 / 60;
							if (converted < 10) {
								latMinutes = "0" + String.valueOf(converted);
							} else {
								latMinutes = String.valueOf(converted);
							}

							timeLaStr = latDegrees + "." + latMinutes;
							if (latitude.contains("S")) {
								timeLaStr = "-" + timeLaStr;
							}

							String lonDegrees = longitude.substring(0,
									longitude.indexOf("°"));
							String lonMinutes = longitude.substring(
									longitude.indexOf("°") + 1,
									longitude.indexOf("'"));
							converted = Integer.parseInt(lonMinutes) * 100 / 60;
							if (converted < 10) {
								lonMinutes = "0" + String.valueOf(converted);
							} else {
								lonMinutes = String.valueOf(converted);
							}
							timeLoStr = lonDegrees + "." + lonMinutes;
							if (longitude.contains("W")) {
								timeLoStr = "-" + timeLoStr;
							}

							intent.putExtra("longitude_data", timeLoStr);
							intent.putExtra("latitude_data", timeLaStr);
						} else {
							intent.putExtra("longitude_data", 116.38);
							intent.putExtra("latitude_data", 39.91);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_bottom,
								R.anim.slide_auto);
						finish();
					}
				}, 50);
			} else {
				// On failure the service message is shown and the screen stays open, so the user
				// can tap again.
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates so no fix arrives after the screen is gone.
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}

	/**
	 * Page and session tracking for analytics, paired with the calls in onPause.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SelecterProfessionalActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SelecterProfessionalActivity"); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}

}
