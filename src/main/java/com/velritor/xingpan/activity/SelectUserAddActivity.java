/*
 * Lets the user set the birth longitude and latitude of the User passed in the intent. The user
 * either picks degrees and minutes in bottom dialogs or runs a place-name lookup in GeoCoderMap.
 * Both routes write decimal degrees into user and redisplay them in degree-minute form. Leaving,
 * by the back view or the back key, starts EditUserInfoActivity with the changed user instead of
 * returning a result.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritor.xingpan.R;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.tool.ConvertLatlng;
import com.velritor.xingpan.ui.SelectLatitudeDialog;
import com.velritor.xingpan.ui.SelectLongitudeDialog;

/**
 * 选择出生地点（经纬度），离开时带着修改后的用户回到编辑个人信息
 */
public class SelectUserAddActivity extends Activity {
	private RelativeLayout rl_back;
	private TextView et_longitude;//经度
	private TextView et_latitude;//纬度
	private ImageView iv_map;//地图查找
	private String editGeoCodeKey = "";
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_useradd);
		// user must be present in the intent, because showAddress and every later handler
		// dereference it.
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

		et_longitude = (TextView) findViewById(R.id.et_longitude);
		et_latitude = (TextView) findViewById(R.id.et_latitude);
		showAddress();

		et_longitude.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectLongitudeDialog actionDialog = new SelectLongitudeDialog(SelectUserAddActivity.this, R.style.groupdialog,
						new SelectLongitudeDialog.PriorityListener() {
							@Override
							public void refreshPriorityUI(String longitude) {
								et_longitude.setText(longitude);
								user.setBirthlg(toDecimal(longitude));
							}
						}, et_longitude.getText().toString());
				actionDialog.getWindow().setGravity(Gravity.BOTTOM);
				actionDialog.show();
			}
		});

		et_latitude.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectLatitudeDialog actionDialog = new SelectLatitudeDialog(SelectUserAddActivity.this, R.style.groupdialog,
						new SelectLatitudeDialog.PriorityListener() {
							@Override
							public void refreshPriorityUI(String latitude) {
								et_latitude.setText(latitude);
								user.setBirthla(toDecimal(latitude));
							}
						}, et_latitude.getText().toString());
				actionDialog.getWindow().setGravity(Gravity.BOTTOM);
				actionDialog.show();
			}
		});

		iv_map = (ImageView) findViewById(R.id.iv_map);
		iv_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectUserAddActivity.this, GeoCoderMap.class);
				intent.putExtra("sssseditGeoCodeKey", editGeoCodeKey);
				// The lookup's answer is recognised in onActivityResult by its result code 20, not
				// by this request code.
				startActivityForResult(intent, 100);
			}
		});
	}

	// 经纬度显示为 116°23'E 的形式
	private void showAddress() {
		ConvertLatlng convert = new ConvertLatlng();
		// Negative longitudes are labelled W and all others, zero included, E; latitudes likewise
		// get S or N.
		et_longitude.setText(convert.convertToSexagesimal(user.getBirthlg()) + (user.getBirthlg() < 0 ? "'W" : "'E"));
		et_latitude.setText(convert.convertToSexagesimal(user.getBirthla()) + (user.getBirthla() < 0 ? "'S" : "'N"));
	}

	// 116°23'E 转为 116.38，西经、南纬为负
	private double toDecimal(String str) {
		String degrees = str.substring(0, str.indexOf("°"));
		// Minutes become hundredths of a degree by integer division: for "116°23'E", 23*100/60 =
		// 38, so the value is 116.38.
		int converted = Integer.parseInt(str.substring(str.indexOf("°") + 1, str.indexOf("'"))) * 100 / 60;
		// A single-digit result is zero-padded, so 5 minutes gives 500/60 = 8 and "116.08" rather
		// than "116.8".
		double value = Double.parseDouble(degrees + "." + (converted < 10 ? "0" + converted : String.valueOf(converted)));
		// Any W or S in the text makes the value negative, matching the suffixes showAddress
		// writes.
		return str.contains("W") || str.contains("S") ? -value : value;
	}

	/*******************************************地图返回*************************************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (GeoCoderMap.RESULT_GEOCODE == resultCode) {
			// The search text is kept so the next lookup opens prefilled with it.
			editGeoCodeKey = data.getStringExtra("editGeoCodeKey");
			// GeoCoderMap sends the coordinates as strings, which are parsed here into decimal
			// degrees.
			user.setBirthlg(Double.parseDouble(data.getStringExtra("mLongitude")));
			user.setBirthla(Double.parseDouble(data.getStringExtra("mLatitude")));
			showAddress();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 带着修改后的出生地点返回
	private void back() {
		// The screen switch runs 50 ms later on a Handler created on the main thread, and then
		// finishes this activity so the edit screen replaces it.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				Intent intent = new Intent(SelectUserAddActivity.this, EditUserInfoActivity.class);
				intent.putExtra("user", user);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				finish();
			}},50);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key press is handled, and it is consumed so the default finish does
		// not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
