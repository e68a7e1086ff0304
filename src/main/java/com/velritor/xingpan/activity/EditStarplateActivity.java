/*
 * Lets the user set a chart's name, time, time zone and coordinates, then asks the server to
 * compute the chart and opens DishesInfoActivity with the returned Astro. Coordinates are held as
 * text of the form degrees°minutes'hemisphere. That text can come from picker dialogs, from a map
 * screen through onActivityResult, or from the device location client, and plain numeric text is
 * rewritten into that form before it is checked. On submit, a non-empty name is first checked by
 * CheckNameTask, and then either EditToTask (for a chart opened as already saved) followed by
 * AstroTask runs, or AstroTask alone, which chains SaveToTask when the save box is ticked. The
 * tasks read the static name, date, timezone, longitude, latitude and id fields, which are set in
 * onCreate and on submit.
 */
package com.velritor.xingpan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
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
import com.velritor.xingpan.comm.UserService;
import com.velritor.xingpan.model.Astro;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.tool.ConvertLatlng;
import com.velritor.xingpan.tool.SystemOrder;
import com.velritor.xingpan.ui.LoadingDialog;
import com.velritor.xingpan.ui.SelectLatitudeDialog;
import com.velritor.xingpan.ui.SelectLongitudeDialog;
import com.velritor.xingpan.ui.SelectTimeDialog;
import com.velritor.xingpan.ui.SelectTimezoneDialog;
import com.velritor.xingpan.utils.ImageManager;
import com.velritor.xingpan.utils.Result;
import com.velritor.xingpan.utils.StringUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 改变星盘的时间地点
 */
@SuppressLint("NewApi")
public class EditStarplateActivity extends Activity {
	
	/**
	 * Shows the chart time as text. It is seeded from the "date" extra and read back on submit as
	 * the date to send.
	 */
	private TextView tv_time;
	private TextView tv_time_zone;
	
	private EditText et_name;
	private LinearLayout ll_time;
	private TextView et_longitude;
	private TextView et_latitude;
	private Button btn_submit;
	private ImageView iv_map;
	/**
	 * Key returned by GeoCoderMap in onActivityResult and handed back when the map is opened
	 * again, so the map screen receives whatever it last returned; it starts empty.
	 */
	private String editGeoCodeKey = "";
	private ImageView iv_user_info;
	private LoadingDialog loadingDialog;
	private ImageView iv_select_save;
	private boolean isSave;
	private LinearLayout ll_timezone;
	private RelativeLayout rl_save;
	private LinearLayout ll_screen;

	/**
	 * Chooses the back-key destination in onKeyDown: 1 returns to DishesSaveActivity, and any
	 * other value goes to the user screen or the login screen.
	 */
	private int backState = 0;
	
	/**
	 * Static, so these values are shared by every instance of this activity and outlive it.
	 * onCreate overwrites them from the intent, submit overwrites them from the views, and the
	 * background tasks read them off the main thread.
	 */
	private static String name, date, timezone, longitude, latitude;

	private User user;

	private User otherUser;
	/**
	 * Chart id from the intent; EditToTask sends it and the navigation code forwards it to
	 * DishesInfoActivity.
	 */
	private static String id;

	/**
	 * True when the screen was opened for a chart that is already saved. It locks the name field,
	 * routes submit through EditToTask and stops AstroTask from chaining SaveToTask.
	 */
	private boolean isSaveDishes;
	
	/**
	 * Result of the last successful AstroTask, forwarded to DishesInfoActivity.
	 */
	Astro astro;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_starplate);
		
		// user is null when nobody is logged in; the avatar, the avatar tap and the save row each
		// branch on that.
		user = (User) getIntent().getSerializableExtra("user");
		backState = getIntent().getIntExtra("backState", 0);
		
		name = getIntent().getStringExtra("name");
		date = getIntent().getStringExtra("date");
		timezone = getIntent().getStringExtra("timezone");
		// A zone extra such as "GMT+08:00" has its first three characters dropped, giving
		// "+08:00". AstroTask adds the prefix back when it sends the value.
		if (timezone!=null && timezone.contains("GMT")) {
			timezone = timezone.substring(3, timezone.length());
		}
		longitude = getIntent().getStringExtra("longitude");
		latitude = getIntent().getStringExtra("latitude");
		id = getIntent().getStringExtra("id");
		
		// isSave follows the checkbox and can be toggled, while isSaveDishes keeps the value from
		// the intent for routing.
		isSaveDishes = getIntent().getBooleanExtra("isSave", false);
		isSave = isSaveDishes;
		initView();
	}

	private void initView() {
		// Tapping the background hides the keyboard and rewrites plain numeric coordinate text
		// into degree text with a hemisphere letter, so that the submit checks can accept it.
		ll_screen=(LinearLayout) findViewById(R.id.ll_screen);
		ll_screen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SystemOrder.HideInputMode(EditStarplateActivity.this);
				String clongi=et_longitude.getText().toString();
				String cen2sexlongi;
				
				// Text longer than one character that StringUtils.isNum accepts goes through
				// cen2sex. A result containing "-" has its first character dropped and W appended;
				// any other result gets E.
				if(clongi!=null && clongi.length()>1 && StringUtils.isNum(clongi)){
					cen2sexlongi=StringUtils.cen2sex(clongi);
					if(!cen2sexlongi.contains("-")){
						et_longitude.setText(cen2sexlongi+"E");
					}else{
						et_longitude.setText(cen2sexlongi.substring(1, cen2sexlongi.length())+"W");
					}
				}
				
				String clati=et_latitude.getText().toString();
				String cen2sexlati;
				
				// Same rewrite for latitude, with S for a result containing "-" and N otherwise.
				if(clati!=null && clati.length()>1 && StringUtils.isNum(clati)){
					cen2sexlati=StringUtils.cen2sex(clati);
					if(!cen2sexlati.contains("-")){
						et_latitude.setText(cen2sexlati+"N");
					}else{
						et_latitude.setText(cen2sexlati.substring(1, cen2sexlati.length())+"S");
					}
				}
			}
		});
		iv_user_info = (ImageView) findViewById(R.id.iv_user_info);
		// A logged-in user's avatar is loaded from the user's photo path on the server; with no
		// user an empty path is passed. head_icon_man is the fallback drawable in both calls.
		if (user != null) {
			ImageManager.getInstance().get("https://api.app.example" + user.getPhoto(), iv_user_info, R.drawable.head_icon_man);
		} else {
			ImageManager.getInstance().get("", iv_user_info, R.drawable.head_icon_man);
		}
		iv_user_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigation runs after 50 ms on a Handler and the activity then finishes. Tapping
				// the avatar therefore leaves this screen for the profile, or for the login screen
				// when no user is set.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (user != null) {
							Intent intent = new Intent(EditStarplateActivity.this, UserInfoActivity.class);
							intent.putExtra("user", user);
							startActivity(intent);
						} else {
							Intent intent = new Intent(EditStarplateActivity.this, LoginActivity.class);
							startActivity(intent);

						}
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						finish();
					}
				}, 50);
			}
		});

		
		// The checkbox starts from the isSave extra. Tapping it flips isSave only, so the routing
		// chosen by isSaveDishes stays as it was when the screen opened.
		iv_select_save = (ImageView) findViewById(R.id.iv_select_save);
		if(isSave){
			iv_select_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_pressed));
		}else{
			iv_select_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_normal));
		}
		iv_select_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isSave = !isSave;
				if(isSave){
					iv_select_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_pressed));
				}else{
					iv_select_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_normal));
				}
			}
		});
		
		
		tv_time = (TextView) findViewById(R.id.tv_time);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The time picker is seeded with tv_time's current text and writes its choice
				// straight back into tv_time.
				SelectTimeDialog actionDialog = new SelectTimeDialog(EditStarplateActivity.this, R.style.groupdialog, new SelectTimeDialog.PriorityListener() {
					@Override
					public void refreshPriorityUI(String time) {
						tv_time.setText(time);
					}
				}, tv_time.getText().toString() == null ? date : tv_time.getText().toString());
				actionDialog.getWindow().setGravity(Gravity.BOTTOM);
				actionDialog.show();
			}

		});
		
		// Without a timezone extra the view keeps its layout text. On submit, an empty value falls
		// back to "+08:00".
		tv_time_zone = (TextView) findViewById(R.id.tv_time_zone);
		if(timezone!=null){
			tv_time_zone.setText(timezone);
		}
		ll_timezone = (LinearLayout) findViewById(R.id.ll_timezone);
		ll_timezone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The zone picker works the same way: it is seeded with the view's text and writes
				// its choice back.
				SelectTimezoneDialog actionDialog = new SelectTimezoneDialog(EditStarplateActivity.this, R.style.groupdialog, new  SelectTimezoneDialog.PriorityListener() {
					@Override
					public void refreshPriorityUI(String timezone) {
						tv_time_zone.setText(timezone);
					}
				}, tv_time_zone.getText().toString() == null ? timezone : tv_time_zone.getText().toString());
				actionDialog.getWindow().setGravity(Gravity.BOTTOM);
				actionDialog.show();
			}
		});

		tv_time = (TextView) findViewById(R.id.tv_time);
		if(date!=null){
			tv_time.setText(date);
		}
		
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A non-empty name goes to the server check first, and CheckNameTask repeats the
				// rewrite, defaults and checks below before choosing a task. An empty name skips
				// the check and is replaced by a built-in default name.
				if(et_name.getText().toString()!=null && et_name.getText().toString().length()>0){
					//检查星盘名字
					new CheckNameTask().execute();
				}else{
					// Same numeric-to-degree rewrite as the background tap, so coordinates typed
					// as plain numbers can pass isNeedValue.
					SystemOrder.HideInputMode(EditStarplateActivity.this);
					String clongi=et_longitude.getText().toString();
					String cen2sexlongi;
					
					if(clongi!=null && clongi.length()>1 && StringUtils.isNum(clongi)){
						cen2sexlongi=StringUtils.cen2sex(clongi);
						if(!cen2sexlongi.contains("-")){
							et_longitude.setText(cen2sexlongi+"E");
						}else{
							et_longitude.setText(cen2sexlongi.substring(1, cen2sexlongi.length())+"W");
						}
					}
					
					String clati=et_latitude.getText().toString();
					String cen2sexlati;
					
					if(clati!=null && clati.length()>1 && StringUtils.isNum(clati)){
						cen2sexlati=StringUtils.cen2sex(clati);
						if(!cen2sexlati.contains("-")){
							et_latitude.setText(cen2sexlati+"N");
						}else{
							et_latitude.setText(cen2sexlati.substring(1, cen2sexlati.length())+"S");
						}
					}
					
					// Empty fields fall back to fixed defaults: a built-in name, a fixed date,
					// zone "+08:00", longitude "116°23'E" and latitude "39°55'N".
					name = et_name.getText().toString();
					if(name==null || name.length()<=0){
						name = "王小明";
					}
					date = tv_time.getText().toString();
					if(date==null ||date.length()<=0){
						date = "1994-03-21 16:45";
					}
					
					timezone = tv_time_zone.getText().toString();
					if(timezone==null ||timezone.length()<=0){
						timezone = "+08:00";
					}
					
					longitude = et_longitude.getText().toString();
					if(longitude==null || longitude.length()<=0){
						longitude = "116°23'E";
					}else{
						// Checks run in stages, and any failure shows a toast and returns before a
						// task starts. The text must contain a match of the degree pattern, the
						// degree part must be at most three characters and at most 180, and the
						// minute part must be at most 60.
						if(isNeedValue(longitude)==false){
							Toast.makeText(getApplicationContext(), "请输入正确经度值", Toast.LENGTH_SHORT).show();
							return;
						}else{
							if(longitude.substring(0, longitude.indexOf("°")).length()>3){
								Toast.makeText(getApplicationContext(), "请输入正确经度值", Toast.LENGTH_SHORT).show();
								return;
							}else{
								if(Integer.parseInt(longitude.substring(0, longitude.indexOf("°")))>180){
									Toast.makeText(getApplicationContext(), "请输入正确经度值", Toast.LENGTH_SHORT).show();
									return;
								}else{
									// The minute part runs from just after ° up to the last two
									// characters, the apostrophe and the letter. For "116°23'E"
									// this is substring(4, 6), which gives "23". Any non-digit
									// left in that span makes parseInt throw
									// NumberFormatException.
									if(Integer.parseInt(longitude.substring(longitude.indexOf("°")+1,longitude.length()-2))>60){
										Toast.makeText(getApplicationContext(), "请输入正确经度值", Toast.LENGTH_SHORT).show();
										return;
									}
								}
							}
						}
					}
					latitude = et_latitude.getText().toString();
					if(latitude==null || latitude.length()<=0){
						latitude = "39°55'N";
					}else{
						if(isNeedValue(latitude)==false){
							Toast.makeText(getApplicationContext(), "请输入正确纬度值", Toast.LENGTH_SHORT).show();
							return;
						}else{
							if(latitude.substring(0, latitude.indexOf("°")).length()>3){
								Toast.makeText(getApplicationContext(), "请输入正确纬度值", Toast.LENGTH_SHORT).show();
								return;
							}else{
								// Latitude gets the same checks with 90 as the degree limit. For
								// example, "39°55'N" passes because 39 ≤ 90 and 55 ≤ 60.
								if(Integer.parseInt(latitude.substring(0, latitude.indexOf("°")))>90){
									Toast.makeText(getApplicationContext(), "请输入正确纬度值", Toast.LENGTH_SHORT).show();
									return;
								}else{
									if(Integer.parseInt(latitude.substring(latitude.indexOf("°")+1,latitude.length()-2))>60){
										Toast.makeText(getApplicationContext(), "请输入正确纬度值", Toast.LENGTH_SHORT).show();
										return;
									}
								}
							}
						}
					}
					
					//判定根据选择是否先保存星盘
					if (isSaveDishes) {
						//编辑星盘
						new EditToTask().execute();
					} else {
						// An unsaved chart goes straight to computation, and AstroTask decides
						// afterwards whether to save it.
						new AstroTask().execute();
					}
				}
				// Reached only after a task has been started, because a failed check returns
				// earlier and shows no dialog. Whichever task finishes dismisses the dialog in
				// onPostExecute.
				loadingDialog = LoadingDialog.createDialog(EditStarplateActivity.this);
				loadingDialog.show();
			}
		});

		/*********************************经纬度选择*************************************/
		et_longitude = (TextView) findViewById(R.id.et_longitude);
			et_longitude.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The longitude picker is seeded with the current text, or with "116°23'E"
					// when the field is empty, and writes its choice back.
					SelectLongitudeDialog actionDialog = new SelectLongitudeDialog(EditStarplateActivity.this, R.style.groupdialog,
							new SelectLongitudeDialog.PriorityListener() {

								@Override
								public void refreshPriorityUI(String longitude) {
									et_longitude.setText(longitude);
								}
							}, et_longitude.getText().toString() == null
									|| et_longitude.getText().toString().length() <= 0 ? "116°23'E" : et_longitude.getText()
											.toString());
					actionDialog.getWindow().setGravity(Gravity.BOTTOM);
					actionDialog.show();
				}

			});

		// The latitude picker is seeded with the current text, or with "39°55'N" when the field is
		// empty.
		et_latitude = (TextView) findViewById(R.id.et_latitude);
			et_latitude.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					SelectLatitudeDialog actionDialog = new SelectLatitudeDialog(EditStarplateActivity.this, R.style.groupdialog,
							new SelectLatitudeDialog.PriorityListener() {

								@Override
								public void refreshPriorityUI(String latitude) {
									et_latitude.setText(latitude);
								}
							}, et_latitude.getText().toString() == null || et_latitude.getText().toString().length() <= 0 ? "39°55'N" : et_latitude
									.getText().toString());
					actionDialog.getWindow().setGravity(Gravity.BOTTOM);
					actionDialog.show();
				}

			});

		et_name = (EditText) findViewById(R.id.et_name);
		if(name!=null){
			et_name.setText(name);
		}
		
		// A chart opened as saved cannot have its name field focused, so its name stays the one
		// from the intent.
		if(isSaveDishes){
			et_name.setFocusable(false);
		}else{
			et_name.setFocusable(true);
			et_name.setFocusableInTouchMode(true);
		}
		
		if(longitude!=null){
			et_longitude.setText(longitude);
		}
		if(latitude!=null){
			et_latitude.setText(latitude);
		}
		
		

		// Opens the map with request code 100 and the last key. onActivityResult handles the
		// answer by checking the result code only.
		iv_map = (ImageView) findViewById(R.id.iv_map);
		iv_map.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(EditStarplateActivity.this, GeoCoderMap.class);
				intent.putExtra("sssseditGeoCodeKey", editGeoCodeKey);
				startActivityForResult(intent, 100);

			}
		});
/******************************定位通过获取当前地点***********************************/

		TextView textview = (TextView) findViewById(R.id.set_currentadd);
		textview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// "Current place" sets the time to now and the zone to "+08:00" at once; the
				// coordinates arrive later through the listener.
				Calendar c = Calendar.getInstance();
				tv_time.setText(StringUtils.getFormatTime(c));
				tv_time_zone.setText("+08:00");
				// Any earlier client is stopped before it is replaced. The listener is kept in a
				// field so that onDestroy can unregister it.
				if (mLocationClient != null) {
					mLocationClient.stop();
				}
				mLocationClient = new LocationClient(EditStarplateActivity.this);
				mMyLocationListener = new BDLocationListener() {

					@Override
					public void onReceivePoi(BDLocation arg0) {
					}

					@Override
					public void onReceiveLocation(BDLocation arg0) {
						// Each fix is turned into sexagesimal text, and the hemisphere letter
						// comes from the sign of the raw value. The raw decimals are also kept in
						// timeLaStr and timeLoStr.
						ConvertLatlng convertLatlng = new ConvertLatlng();
						String mLatitude = convertLatlng.convertToSexagesimal(arg0.getLatitude());
						String mLongitude = convertLatlng.convertToSexagesimal(arg0.getLongitude());
						timeLaStr = arg0.getLatitude() + "";
						timeLoStr = arg0.getLongitude() + "";

						if (arg0.getLatitude() < 0) {
							et_latitude.setText(mLatitude + "'S");
						} else {
							et_latitude.setText(mLatitude + "'N");
						}
						if (arg0.getLongitude() < 0) {
							et_longitude.setText(mLongitude + "'W");
						} else {
							et_longitude.setText(mLongitude + "'E");
						}
					}
				};
				mLocationClient.registerLocationListener(mMyLocationListener);
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);
				option.setCoorType("bd09ll");
				// Asks the client for a repeat interval of 300000 ms, which is five minutes, in
				// bd09ll coordinates with GPS enabled.
				option.setScanSpan(300000);
				mLocationClient.setLocOption(option);
				mLocationClient.start();
			}
		});
		// The save row appears only for a logged-in user, because the saving tasks read ids from
		// user.
		rl_save = (RelativeLayout) findViewById(R.id.rl_save);
		if(user!=null){
			rl_save.setVisibility(View.VISIBLE);
		}else{
			rl_save.setVisibility(View.GONE);
		}
	}

	/**
	 * 判断是否需要的值，形如 116°23'E
	 * @param str
	 */
	private boolean isNeedValue(String str) {
		// find() accepts a match anywhere in the text. The later substring checks on the whole
		// string therefore do the rest of the screening, for example rejecting "x116°23'E" because
		// its degree part has four characters.
		String reg = "[0-9]{1,3}°[0-9]{1,3}'[E,W,N,S]";
		Pattern pat1 = Pattern.compile(reg);
		Matcher mat1 = pat1.matcher(str);
		return mat1.find();
	}
	/**
	 * 得到需要的值
	 * @param str
	 */
	private String getNeedValue(String str) {
		// Returns the first match of the same pattern. With no match, group(0) throws
		// IllegalStateException.
		String reg = "[0-9]{1,3}°[0-9]{1,3}'[E,W,N,S]";
		Pattern pat1 = Pattern.compile(reg);
		Matcher mat1 = pat1.matcher(str);
		mat1.find();
		return mat1.group(0);
	}

/*****************************************保留小数点****************************************************/
	/**
	 * 保留两位小数
	 * 
	 * @param d
	 */
	public double saveTwo(double d) {

		// new BigDecimal(d) takes the exact binary value of the double, which is then rounded
		// HALF_UP to two places; for example, 116.387 becomes 116.39.
		BigDecimal bd = (new BigDecimal(d)).setScale(2, BigDecimal.ROUND_HALF_UP);
		return bd.doubleValue();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown=false;
		// Only the first event of a back press is handled. Returning true consumes it, so the
		// default finish does not run and the delayed runnable finishes the activity instead.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					
					if(backState==1){
						Intent intent = new Intent(EditStarplateActivity.this, DishesSaveActivity.class);
						startActivity(intent);
					}else{
						if (user != null) {
							Intent intent = new Intent(EditStarplateActivity.this, UserInfoActivity.class);
							intent.putExtra("user", user);
							startActivity(intent);
						} else {
							Intent intent = new Intent(EditStarplateActivity.this, LoginActivity.class);
							startActivity(intent);

						}
					}
					
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					finish();
				}
			}, 50);
			isDown=true;
		} else {
			isDown= super.onKeyDown(keyCode, event);
		}
		return isDown;
	}
	

	/*******************************************地图返回*************************************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked. The extras are decimal degree strings, and
		// Double.parseDouble throws on null or non-numeric text.
		if (GeoCoderMap.RESULT_GEOCODE == resultCode) {
			String longitude = data.getStringExtra("mLongitude");
			String latitude = data.getStringExtra("mLatitude");
			editGeoCodeKey = data.getStringExtra("editGeoCodeKey");
			double d_longitude = Double.parseDouble(longitude);
			double d_latitude = Double.parseDouble(latitude);
			ConvertLatlng convertLatlng = new ConvertLatlng();
			String mLatitude = convertLatlng.convertToSexagesimal(d_latitude);
			String mLongitude = convertLatlng.convertToSexagesimal(d_longitude);
			// The raw decimals are stored, but every sending task recomputes both values from the
			// text fields before its request.
			timeLaStr = latitude;
			timeLoStr = longitude;

			if (d_latitude < 0) {
				et_latitude.setText(mLatitude + "'S");
			} else {
				et_latitude.setText(mLatitude + "'N");
			}
			if (d_longitude < 0) {
				et_longitude.setText(mLongitude + "'W");
			} else {
				et_longitude.setText(mLongitude + "'E");
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 当前位置
	 */
	public String timeLaStr;
	/**
	 * Decimal coordinate strings. They are written by the location listeners and the map result,
	 * and last by each sending task just before its request.
	 */
	public String timeLoStr;
	public LocationClient mLocationClient;
	private BDLocationListener mMyLocationListener;

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		if (mLocationClient != null) {
			// Stopping and unregistering here ends the periodic updates started by the
			// current-place button.
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
		}
		super.onDestroy();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {

		/**
		 * Same conversion as the inline listener, but each fix is first rounded with saveTwo, so
		 * the stored strings carry at most two decimals; a null fix is ignored.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				double update_latitude = saveTwo(location.getLatitude());
				double update_longitude = saveTwo(location.getLongitude());
				ConvertLatlng convertLatlng = new ConvertLatlng();
				String mLatitude = convertLatlng.convertToSexagesimal(update_latitude);
				String mLongitude = convertLatlng.convertToSexagesimal(update_longitude);
				timeLaStr = update_latitude + "";
				timeLoStr = update_longitude + "";

				if (update_latitude < 0) {
					et_latitude.setText(mLatitude + "'S");
				} else {
					et_latitude.setText(mLatitude + "'N");
				}
				if (update_longitude < 0) {
					et_longitude.setText(mLongitude + "'W");
				} else {
					et_longitude.setText(mLongitude + "'E");
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports the page and session time to the analytics SDK. onPause ends the same page name,
		// so the two names must stay in step.
		MobclickAgent.onPageStart("EditStarplateActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EditStarplateActivity");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Sends the entered name to UserService.checkName off the main thread. Only on success does
	 * onPostExecute run the rewrite, check and dispatch sequence; otherwise it shows the server
	 * message and sends nothing.
	 */
	class CheckNameTask extends AsyncTask<String, Void, Result<Void>>{

		@Override
		protected Result<Void> doInBackground(String... params) {
			String name = et_name.getText().toString();
			return UserService.checkName(name);
		}
		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (EditStarplateActivity.this.loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				SystemOrder.HideInputMode(EditStarplateActivity.this);
				String clongi=et_longitude.getText().toString();
				String cen2sexlongi;
				
				if(clongi!=null && clongi.length()>1 && StringUtils.isNum(clongi)){
					cen2sexlongi=StringUtils.cen2sex(clongi);
					if(!cen2sexlongi.contains("-")){
						et_longitude.setText(cen2sexlongi+"E");
					}else{
						et_longitude.setText(cen2sexlongi.substring(1, cen2sexlongi.length())+"W");
					}
				}
				
				String clati=et_latitude.getText().toString();
				String cen2sexlati;
				
				if(clati!=null && clati.length()>1 && StringUtils.isNum(clati)){
					cen2sexlati=StringUtils.cen2sex(clati);
					if(!cen2sexlati.contains("-")){
						et_latitude.setText(cen2sexlati+"N");
					}else{
						et_latitude.setText(cen2sexlati.substring(1, cen2sexlati.length())+"S");
					}
				}
				
				name = et_name.getText().toString();
				if(name==null || name.length()<=0){
					name = "王小明";
				}
				date = tv_time.getText().toString();
				if(date==null ||date.length()<=0){
					date = "1994-03-21 16:45";
				}
				
				timezone = tv_time_zone.getText().toString();
				if(timezone==null ||timezone.length()<=0){
					timezone = "+08:00";
				}
				
				longitude = et_longitude.getText().toString();
				if(longitude==null || longitude.length()<=0){
					longitude = "116°23'E";
				}else{
					if(isNeedValue(longitude)==false){
						Toast.makeText(getApplicationContext(), "请输入正确经度值", Toast.LENGTH_SHORT).show();
						return;
					}else{
						if(longitude.substring(0, longitude.indexOf("°")).length()>3){
							Toast.makeText(getApplicationContext(), "请输入正确经度值", Toast.LENGTH_SHORT).show();
							return;
						}else{
							if(Integer.parseInt(longitude.substring(0, longitude.indexOf("°")))>180){
								Toast.makeText(getApplicationContext(), "请输入正确经度值", Toast.LENGTH_SHORT).show();
								return;
							}
							// Same minute check as in the submit handler; here the degree and
							// minute checks run one after another rather than nested, with the
							// same outcome.
							if(Integer.parseInt(longitude.substring(longitude.indexOf("°")+1,longitude.length()-2))>60){
								Toast.makeText(getApplicationContext(), "请输入正确经度值", Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
				}
				latitude = et_latitude.getText().toString();
				if(latitude==null || latitude.length()<=0){
					latitude = "39°55'N";
				}else{
					if(isNeedValue(latitude)==false){
						Toast.makeText(getApplicationContext(), "请输入正确纬度值", Toast.LENGTH_SHORT).show();
						return;
					}else{
						if(latitude.substring(0, latitude.indexOf("°")).length()>3){
							Toast.makeText(getApplicationContext(), "请输入正确纬度值", Toast.LENGTH_SHORT).show();
							return;
						}else{
							if(Integer.parseInt(latitude.substring(0, latitude.indexOf("°")))>90){
								Toast.makeText(getApplicationContext(), "请输入正确纬度值", Toast.LENGTH_SHORT).show();
								return;
							}
							if(Integer.parseInt(latitude.substring(latitude.indexOf("°")+1,latitude.length()-2))>60){
								Toast.makeText(getApplicationContext(), "请输入正确纬度值", Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
				}
				
				// Routing again uses isSaveDishes, exactly as on the direct submit path.
				if (isSaveDishes) {
					//编辑星盘
					new EditToTask().execute();
				} else {
					new AstroTask().execute();
				}
			} else {
				Toast.makeText(getApplicationContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	/**
	 * Updates the saved chart through DishesService.editTodishes, sending date and time
	 * separately, a whole-hour zone and coordinates in hundredths of a degree. On success it
	 * starts AstroTask with the same static values.
	 */
	class EditToTask extends AsyncTask<String, Void, Result<Void>>{

		@Override
		protected Result<Void> doInBackground(String... params) {
			// 分转换为百分之一度
			String latDegrees=latitude.substring(0, latitude.indexOf("°"));
			String latMinutes=latitude.substring(latitude.indexOf("°")+1,latitude.indexOf("'"));
			// Minutes become hundredths of a degree by integer division and are zero-padded to two
			// digits. For example, 55' gives 5500/60 = 91, so "39°55'N" is sent as "39.91"; 5'
			// gives 500/60 = 8, padded to "08".
			int latConverted=Integer.parseInt(latMinutes)*100/60;
			if(latConverted<10){
				latMinutes="0"+String.valueOf(latConverted);
			}else{
				latMinutes=String.valueOf(latConverted);
			}
			int degrees=Integer.parseInt(latDegrees);
			// From 66 degrees up, the sent latitude is fixed at "66.33". A dialog offering to set
			// the field to "66°33'N" is posted to the main thread, and the request goes on without
			// waiting for the answer.
			if (degrees>=66) {
				// 对话框须在主线程中显示
				runOnUiThread(new Runnable() {
					public void run() {
						new AlertDialog.Builder(EditStarplateActivity.this).setTitle("提示框").setMessage("你输入的纬度大于66.33").setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 点击“确认”后的操作
								et_latitude.setText("66°33'N");

							}

						}).setNegativeButton("取消", null).show();
					}
				});
				timeLaStr = "66.33";
			}

			if (degrees < 66) timeLaStr = latDegrees+"."+latMinutes;
			// A south latitude is negated by prefixing "-"; for example, a high southern value
			// goes out as "-66.33".
			if (latitude.contains("S")) {
				timeLaStr = "-" + timeLaStr;
			}

			String lonDegrees=longitude.substring(0, longitude.indexOf("°"));
			String lonMinutes=longitude.substring(longitude.indexOf("°")+1,longitude.indexOf("'"));
			int lonConverted=Integer.parseInt(lonMinutes)*100/60;
			if(lonConverted<10){
				lonMinutes="0"+String.valueOf(lonConverted);
			}else{
				lonMinutes=String.valueOf(lonConverted);
			}

			// Longitude has no cap. "116°23'E" gives 2300/60 = 38 and is sent as "116.38", and
			// west values get a leading "-".
			timeLoStr = lonDegrees+"."+lonMinutes;
			if (longitude.contains("W")) {
				timeLoStr = "-" + timeLoStr;
			}
			
			//timezone
			String tzone = "";
			// The zone text is cut to whole hours. "+08:00" becomes "08", then 8, then "8";
			// "-05:30" becomes "-5" with the minutes dropped; "GMT+08:00" loses its prefix first;
			// text without a colon is sent unchanged.
			timezone = tv_time_zone.getText().toString();  //(GMT)00:00
			if(timezone.contains(":")){
				if(timezone.contains("GMT")){
					timezone = timezone.substring(3, timezone.length());
				}
				if(timezone.contains("+")){
					tzone = timezone.substring(1, timezone.indexOf(":"));
					int zonecode=Integer.parseInt(tzone);
					tzone = String.valueOf(zonecode);
				}else if(timezone.contains("-")){
					tzone = timezone.substring(1, timezone.indexOf(":"));
					int zonecode=Integer.parseInt(tzone);
					tzone = "-"+String.valueOf(zonecode);
				}else{
					// The unsigned form takes the digits before the colon, so "00:00" becomes "0".
					tzone = timezone.substring(0, timezone.indexOf(":"));
					int zonecode=Integer.parseInt(tzone);
					tzone = String.valueOf(zonecode);
				}
			}else{
				tzone = timezone;
			}
			// The date text is split at its first space into the day part and the time, and the
			// time gets ":00" appended, so "16:45" is sent as "16:45:00". A date with no space
			// makes indexOf return -1, and substring then throws.
			return DishesService.editTodishes(user.getUserid(), id, name, date.substring(0,date.indexOf(" ")), date.substring(date.indexOf(" ")+1,date.length())+":00", tzone, timeLoStr, timeLaStr);
		}
		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (EditStarplateActivity.this.loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				Toast.makeText(getApplicationContext(),"星盘编辑成功",Toast.LENGTH_SHORT).show();
				// After a successful edit, AstroTask runs with a fresh loading dialog. Since
				// isSaveDishes is true, it goes straight to navigation.
				new AstroTask().execute();
				loadingDialog = LoadingDialog.createDialog(EditStarplateActivity.this);
				loadingDialog.show();
			} else {
				Toast.makeText(getApplicationContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Uses the same conversions as EditToTask, but creates a new chart through saveTodishes with
	 * user.getId() and no chart id. It is started only from AstroTask, so astro already holds the
	 * chart that it forwards.
	 */
	class SaveToTask extends AsyncTask<String, Void, Result<Void>>{

		@Override
		protected Result<Void> doInBackground(String... params) {
			// 分转换为百分之一度
			String latDegrees=latitude.substring(0, latitude.indexOf("°"));
			String latMinutes=latitude.substring(latitude.indexOf("°")+1,latitude.indexOf("'"));
			int latConverted=Integer.parseInt(latMinutes)*100/60;
			if(latConverted<10){
				latMinutes="0"+String.valueOf(latConverted);
			}else{
				latMinutes=String.valueOf(latConverted);
			}
			int degrees=Integer.parseInt(latDegrees);
			if (degrees>=66) {
				// 对话框须在主线程中显示
				runOnUiThread(new Runnable() {
					public void run() {
						new AlertDialog.Builder(EditStarplateActivity.this).setTitle("提示框").setMessage("你输入的纬度大于66.33").setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 点击“确认”后的操作
								et_latitude.setText("66°33'N");

							}

						}).setNegativeButton("取消", null).show();
					}
				});
				timeLaStr = "66.33";
			}

			if (degrees < 66) timeLaStr = latDegrees+"."+latMinutes;
			if (latitude.contains("S")) {
				timeLaStr = "-" + timeLaStr;
			}

			String lonDegrees=longitude.substring(0, longitude.indexOf("°"));
			String lonMinutes=longitude.substring(longitude.indexOf("°")+1,longitude.indexOf("'"));
			int lonConverted=Integer.parseInt(lonMinutes)*100/60;
			if(lonConverted<10){
				lonMinutes="0"+String.valueOf(lonConverted);
			}else{
				lonMinutes=String.valueOf(lonConverted);
			}

			timeLoStr = lonDegrees+"."+lonMinutes;
			if (longitude.contains("W")) {
				timeLoStr = "-" + timeLoStr;
			}
			
			//timezone
			String tzone = "";
			timezone = tv_time_zone.getText().toString();  //(GMT)00:00
			if(timezone.contains(":")){
				if(timezone.contains("GMT")){
					timezone = timezone.substring(3, timezone.length());
				}
				if(timezone.contains("+")){
					tzone = timezone.substring(1, timezone.indexOf(":"));
					int zonecode=Integer.parseInt(tzone);
					tzone = String.valueOf(zonecode);
				}else if(timezone.contains("-")){
					tzone = timezone.substring(1, timezone.indexOf(":"));
					int zonecode=Integer.parseInt(tzone);
					tzone = "-"+String.valueOf(zonecode);
				}else{
					tzone = timezone.substring(0, timezone.indexOf(":"));
					int zonecode=Integer.parseInt(tzone);
					tzone = String.valueOf(zonecode);
				}
			}else{
				tzone = timezone;
			}
			return DishesService.saveTodishes(user.getId(), name, date.substring(0,date.indexOf(" ")), date.substring(date.indexOf(" ")+1,date.length())+":00", tzone, timeLoStr, timeLaStr);
		}
		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (EditStarplateActivity.this.loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				Toast.makeText(getApplicationContext(),"星盘保存成功",Toast.LENGTH_SHORT).show();
				// Opens DishesInfoActivity with the chart and the edited values. timezone holds
				// the value this task just read from the view, with any GMT prefix removed.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(EditStarplateActivity.this, DishesInfoActivity.class);
						if(user!=null){
							intent.putExtra("user", user);
						}
						intent.putExtra("astro", astro);
						if(name==null){
							name="王小明";
						}
						intent.putExtra("id", id);
						intent.putExtra("name", name);
						intent.putExtra("date", date);
						intent.putExtra("timezone", timezone);
						intent.putExtra("longitude", longitude);
						intent.putExtra("latitude", latitude);
						intent.putExtra("backType", 1);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_auto);
						finish();
					}
				}, 50);
			} else {
				Toast.makeText(getApplicationContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Sends the date, the "GMT"-prefixed zone, the converted coordinates and cmtType "xingpan" to
	 * DishesService.astro. On success it either saves the chart or opens DishesInfoActivity.
	 */
	class AstroTask extends AsyncTask<String, Void, Result<Astro>>{

		@Override
		protected Result<Astro> doInBackground(String... params) {
			Map<String,String> paramsMap = new HashMap<String,String>();
			paramsMap.put("date", date);
			// The stored zone has no GMT prefix after onCreate or EditToTask stripped it, so
			// "+08:00" goes out as "GMT+08:00".
			paramsMap.put("timezone", "GMT"+timezone);
			// 分转换为百分之一度
			String latDegrees=latitude.substring(0, latitude.indexOf("°"));
			String latMinutes=latitude.substring(latitude.indexOf("°")+1,latitude.indexOf("'"));
			int latConverted=Integer.parseInt(latMinutes)*100/60;
			if(latConverted<10){
				latMinutes="0"+String.valueOf(latConverted);
			}else{
				latMinutes=String.valueOf(latConverted);
			}

			int degrees=Integer.parseInt(latDegrees);
			if (degrees>=66) {
				// 对话框须在主线程中显示
				runOnUiThread(new Runnable() {
					public void run() {
						new AlertDialog.Builder(EditStarplateActivity.this).setTitle("提示框").setMessage("你输入的纬度大于66.33").setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 点击“确认”后的操作
								et_latitude.setText("66°33'N");

							}

						}).setNegativeButton("取消", null).show();
					}
				});
				timeLaStr = "66.33";
			}

			// Same latitude rule as EditToTask: below 66 degrees the converted value is used,
			// otherwise the fixed "66.33".
			if (degrees < 66) timeLaStr = latDegrees+"."+latMinutes;
			if (latitude.contains("S")) {
				timeLaStr = "-" + timeLaStr;
			}

			String lonDegrees=longitude.substring(0, longitude.indexOf("°"));
			String lonMinutes=longitude.substring(longitude.indexOf("°")+1,longitude.indexOf("'"));
			int lonConverted=Integer.parseInt(lonMinutes)*100/60;
			if(lonConverted<10){
				lonMinutes="0"+String.valueOf(lonConverted);
			}else{
				lonMinutes=String.valueOf(lonConverted);
			}

			timeLoStr = lonDegrees+"."+lonMinutes;
			if (longitude.contains("W")) {
				timeLoStr = "-" + timeLoStr;
			}
			// Both strings were written into the shared fields just above; the map copies are what
			// the server receives.
			paramsMap.put("longitude", timeLoStr);
			paramsMap.put("latitude", timeLaStr);
			paramsMap.put("cmtType", "xingpan");
			return DishesService.astro(paramsMap);
		}
		@Override
		protected void onPostExecute(Result<Astro> result) {
			super.onPostExecute(result);
			if (EditStarplateActivity.this.loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				// astro is stored on the activity so that SaveToTask, which may run next, can
				// forward it.
				astro = result.getReturnObj();
				// Saves only when the box is ticked and the chart was not opened as saved. A saved
				// chart was already updated by EditToTask, so the flow ends in navigation.
				if(isSave && !isSaveDishes){
					new SaveToTask().execute();
				}else{
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Intent intent = new Intent(EditStarplateActivity.this, DishesInfoActivity.class);
							if(user!=null){
								intent.putExtra("user", user);
							}
							intent.putExtra("astro", astro);
							if(name==null){
								name="王小明";
							}
							intent.putExtra("id", id);
							intent.putExtra("name", name);
							intent.putExtra("date", date);
							intent.putExtra("timezone", "GMT"+timezone);
							intent.putExtra("longitude", longitude);
							intent.putExtra("latitude", latitude);
							intent.putExtra("backType", 1);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_auto);
							finish();
						}
					}, 50);
				}
				
			} else {
				Toast.makeText(getApplicationContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
			}
		}
	}

}
