/*
 * Shows the user's birth date, time and coordinates and opens a separate picker screen for each
 * one. The User arrives as an intent extra and is passed on to each picker, which is expected to
 * return it edited. Leaving by the back button or back key starts InfoSetTask to save the date,
 * time, zone and coordinates, then moves to the settings screen after 50 ms without waiting for
 * the save.
 */
package com.velritor.xingpan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingpan.R;
import com.velritor.xingpan.comm.UserService;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.tool.ConvertLatlng;
import com.velritor.xingpan.ui.LoadingDialog;
import com.velritor.xingpan.utils.Result;

public class EditUserInfoActivity extends Activity {
	private RelativeLayout rl_back;
	private TextView tv_out_day,tv_out_time,tv_out_address;
	private RelativeLayout rl_out_day,rl_out_time,rl_out_address;
	private LoadingDialog loadingDialog;
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_edit);
		// Every method here reads this record, so the screen relies on the caller always passing a
		// "user" extra.
		user = (User) getIntent().getSerializableExtra("user");
				
		initView();
	}

	// 初始化控件
	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The save starts before navigation and runs on after finish(); on failure only a
				// toast reports it.
				new InfoSetTask().execute();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(EditUserInfoActivity.this,SetActivity.class);
						intent.putExtra("user", user);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
						finish();
					}
				}, 50);
			}
		});
		
		rl_out_day = (RelativeLayout) findViewById(R.id.rl_out_day);
		rl_out_day.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(EditUserInfoActivity.this,
								SelectUserDateActivity.class);
						// The date is expected as year-month-day, e.g. "1990-05-12" gives "1990",
						// "05", "12"; fewer parts throw an index error.
						String[] str=user.getBirthdt().split("-");
						intent.putExtra("user", user);
						intent.putExtra("year", str[0]);
						intent.putExtra("month", str[1]);
						intent.putExtra("day", str[2]);
						startActivity(intent);
			    		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			    		finish();
					}
				}, 50);
			}
		});
		rl_out_time = (RelativeLayout) findViewById(R.id.rl_out_time);
		rl_out_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(EditUserInfoActivity.this,
								SelectUserTimeActivity.class);
						// Time is split on ":" and the first two parts are sent, e.g. "08:30:00"
						// gives hours "08" and minutes "30".
						String[] str=user.getBirthtm().split(":");
						intent.putExtra("user", user);
						intent.putExtra("hours", str[0]);
						intent.putExtra("mins", str[1]);
						intent.putExtra("timezone", user.getBirthtz());
						startActivity(intent);
			    		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			    		finish();
					}
				}, 50);	
			}
		});
		rl_out_address = (RelativeLayout) findViewById(R.id.rl_out_address);
		rl_out_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(EditUserInfoActivity.this,
								SelectUserAddActivity.class);
						intent.putExtra("user", user);
						startActivity(intent);
			    		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			    		finish();		
					}
				}, 50);
			}
		});
		
		
		//设置时间、经纬度
		tv_out_day=(TextView)findViewById(R.id.tv_out_day);
		tv_out_time=(TextView)findViewById(R.id.tv_out_time);
		tv_out_address=(TextView)findViewById(R.id.tv_out_address);
		tv_out_day.setText(user.getBirthdt());
		String[] time = user.getBirthtm().split(":");
		// Only hours and minutes are shown, so a seconds part, if present, is dropped.
		tv_out_time.setText(time[0]+":"+time[1]);
		
		double longitude= user.getBirthlg();
		double latitude= user.getBirthla();
		// Both coordinates are turned into sexagesimal text with signs dropped by the branches
		// below; the hemisphere comes from the sign.
		ConvertLatlng convert=new ConvertLatlng();
		String mLatitudeSS=convert.convertToSexagesimal(latitude);
		String mLongitudeSS=convert.convertToSexagesimal(longitude);
		// A longitude of exactly 0 is labelled west, and a latitude of exactly 0 is labelled
		// south.
		if(longitude>0){//东经
			if(latitude>0){//北纬
				tv_out_address.setText("东经"+mLongitudeSS+"'"+"北纬"+mLatitudeSS+"'");		
			}else{//南纬
				tv_out_address.setText("东经"+mLongitudeSS+"'"+"南纬"+mLatitudeSS+"'");	
			}
		}else{//西经
			if(latitude>0){//北纬
				tv_out_address.setText("西经"+mLongitudeSS+"'"+"北纬"+mLatitudeSS+"'");		
			}else{//南纬
				tv_out_address.setText("西经"+mLongitudeSS+"'"+"南纬"+mLatitudeSS+"'");	
			}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the back button: save, then go to the settings screen, and
		// only the first press of a hold counts.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)){
			new InfoSetTask().execute();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(EditUserInfoActivity.this,SetActivity.class);
					intent.putExtra("user", user);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
					finish();
				}
			}, 50);
		return true;			
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EditUserInfoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
         MobclickAgent.onPageEnd("EditUserInfoActivity");
        MobclickAgent.onPause(this);
    }
    
    /**
     * Copies just the id, date, time, zone and coordinates into a new User, so only those fields
     * are sent.
     */
    class InfoSetTask extends AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... arg) {
			User editUser=new User();
			editUser.setId(user.getId());
			editUser.setBirthdt(user.getBirthdt());
			editUser.setBirthtm(user.getBirthtm());
			editUser.setBirthtz(user.getBirthtz());
			editUser.setBirthlg(user.getBirthlg());
			editUser.setBirthla(user.getBirthla());
			
			return UserService.editUserDateTimeAdd(editUser);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (loadingDialog != null)
				loadingDialog.dismiss();
			// Success is silent; only a failure message is shown, through the application context
			// because this screen may already be finished.
			if (!result.isSuccess()) {
				Toast.makeText(getApplicationContext(), result.getMsg(),Toast.LENGTH_SHORT).show();
			}
		}
	}
}
