/*
 * Shows one person's birth data (portrait, date, time, name and gender styling) and, on request,
 * asks a remote service for a chart for that birth moment and place. It then opens a detail screen
 * with the result. The person comes from the "user" intent extra, or else from the locally stored
 * logged-in user, and is kept in a static field that the click handlers and the background task
 * all read. The continue button starts AstroTask and shows a loading dialog; when the task
 * finishes it dismisses the dialog and either shows the error or forwards the user, chart and
 * formatted place and time. Back navigation and the user picker each replace this screen after a
 * 50 ms delay.
 */
package com.velritor.xingpan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingpan.R;
import com.velritor.xingpan.comm.DishesService;
import com.velritor.xingpan.model.Astro;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.tool.LocalUserService;
import com.velritor.xingpan.ui.LoadingDialog;
import com.velritor.xingpan.utils.ImageManager;
import com.velritor.xingpan.utils.Result;
import com.velritor.xingpan.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认排盘方式
 *
 */
public class SelecterThisLifeActivity extends Activity{
	private TextView tv_select_user,tv_date,tv_time,tv_nickname;
	private RelativeLayout rl_back;
	private ImageView iv_portrait,iv_sex,iv_circleColor,iv_sel_button;
	private Button btn_goon;
	private LoadingDialog loadingDialog;
	
	/**
	 * Static, so it outlives this activity instance; it is overwritten only when an intent carries
	 * a "user" extra, so a later launch without one reuses the previous person.
	 */
	private static User user;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecter_calendar);
        if(getIntent().getSerializableExtra("user")!=null){
        	user = (User)getIntent().getSerializableExtra("user");
        }
        if(user==null){ // 进程重启后静态用户已丢失：用登录的用户
        	user = LocalUserService.getUserInfo();
        }
        initView();
	}

	private void initView() {
		iv_portrait = (ImageView)findViewById(R.id.iv_portrait);
		rl_back = (RelativeLayout)findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigation is posted 50 ms later on the main thread, then this screen finishes
				// so returning does not land here again.
				new Handler().postDelayed(new Runnable(){
				    public void run() {
				    	Intent intent = new Intent(SelecterThisLifeActivity.this, UserInfoActivity.class);
						startActivity(intent);
						SelecterThisLifeActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						SelecterThisLifeActivity.this.finish();
				    }
				 }, 50);
			}
		});
		btn_goon = (Button)findViewById(R.id.btn_goon);
		btn_goon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task is started before the dialog is assigned, but onPostExecute runs on the
				// main thread only after this handler returns, so loadingDialog is already set
				// when it is dismissed.
				new AstroTask().execute();
				loadingDialog = LoadingDialog.createDialog(SelecterThisLifeActivity.this);
				loadingDialog.show();
			}
		});
		if(user!=null){
			// The stored photo value is a path appended to a fixed host; the default drawable is
			// passed for display while loading or on failure.
			ImageManager.getInstance().get("https://api.astro.example"+user.getPhoto(), iv_portrait, R.drawable.default_user);
		}else{
			ImageManager.getInstance().get("", iv_portrait, R.drawable.default_user);
		}
		tv_select_user = (TextView)findViewById(R.id.tv_select_user);
		// A non-null account marks the person as the user's own record ("自己"); otherwise it is
		// labelled as a friend ("好友").
		if(user.getAcc()!=null){
			tv_select_user.setText("自己");
		}else{
			tv_select_user.setText("好友");
		}
		tv_date = (TextView)findViewById(R.id.tv_date);
		tv_date.setText("出生日期："+user.getBirthdt());
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_time.setText("出生时间："+StringUtils.manageTime(user.getBirthtm()));
		iv_sex = (ImageView)findViewById(R.id.iv_sex);
		iv_circleColor = (ImageView)findViewById(R.id.iv_circleColor);
		tv_nickname = (TextView)findViewById(R.id.tv_nickname);
		if(user.getAcc()!=null){
			tv_nickname.setText(user.getAcc());
		}else{
			tv_nickname.setText(user.getName());
		}
		// Only gender "1" gets the blue ring, male icon and the opaque blue 0xff2ba8f7; any other
		// value gets the pink set.
		if(user.getGender().equals("1")){
			iv_circleColor.setBackgroundDrawable(getResources().getDrawable(R.drawable.lq_selecter));
			iv_sex.setBackgroundDrawable(getResources().getDrawable(R.drawable.man_selecter));
			tv_nickname.setTextColor(0xff2ba8f7);
		}else{
			iv_circleColor.setBackgroundDrawable(getResources().getDrawable(R.drawable.fq_selecter));
			iv_sex.setBackgroundDrawable(getResources().getDrawable(R.drawable.women_selecter));
			tv_nickname.setTextColor(0xffff51a3);
		}
		iv_sel_button = (ImageView)findViewById(R.id.iv_sel_button);
		iv_sel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler().postDelayed(new Runnable(){
				    public void run() {
				    	Intent intent = new Intent(SelecterThisLifeActivity.this, UsersSelectActivity.class);
						// The picker receives the current person's id and backType 1, and this
						// screen closes.
						intent.putExtra("uid", user.getId());
						intent.putExtra("backType", 1);
						startActivity(intent);
						SelecterThisLifeActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						SelecterThisLifeActivity.this.finish();
				    }
				 }, 50);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, so holding the key posts one navigation; returning
		// true stops the default back action from also closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			new Handler().postDelayed(new Runnable(){
			    public void run() {
			    	Intent intent = new Intent(SelecterThisLifeActivity.this, UserInfoActivity.class);
					startActivity(intent);
					SelecterThisLifeActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					SelecterThisLifeActivity.this.finish();
			    }
			 }, 50);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override  
    public void onResume() {  
        super.onResume();
        // Page start and end are paired in onResume and onPause so the analytics can time this
        // screen.
        MobclickAgent.onPageStart("SelecterThisLifeActivity");
        MobclickAgent.onResume(this);
    }
    @Override  
    public void onPause() {  
        super.onPause(); 
        MobclickAgent.onPageEnd("SelecterThisLifeActivity");
        MobclickAgent.onPause(this);
    }
    
	/**
	 * Builds the chart request from the static user off the main thread and reports on the main
	 * thread.
	 */
	class AstroTask extends AsyncTask<String,Void,Result<Astro>>{
		@Override
		protected Result<Astro> doInBackground(String... params) {
			Map<String,String> paramsMap = new HashMap<String, String>();
			// Date and time are joined with one space, e.g. "1990-01-01" and "08:30" give
			// "1990-01-01 08:30".
			paramsMap.put("date", user.getBirthdt()+" "+user.getBirthtm());
			String value = user.getBirthtz();
			// birthtz is parsed as whole hours, and a non-integer value throws
			// NumberFormatException. Single digits are zero-padded: "8" gives "GMT+08:00", "10"
			// gives "GMT+10:00", "-5" gives "GMT-05:00" and "-10" gives "GMT-10:00".
			if(Integer.parseInt(value)>=0){
				if(value.length()<2){
					paramsMap.put("timezone","GMT+0"+value+":00");
				}else{
					paramsMap.put("timezone","GMT+"+value+":00");
				}
			}else{
				if(value.length()<3){
					paramsMap.put("timezone","GMT"+value.substring(0,1)+"0"+value.substring(1,2)+":00");
				}else{
					paramsMap.put("timezone","GMT"+value+":00");
				}
			}
			// Coordinates are sent as signed decimal strings; the sign carries the hemisphere.
			String timeLaStr =  String.valueOf(user.getBirthla());
			String timeLoStr =  String.valueOf(user.getBirthlg());
			paramsMap.put("longitude", timeLoStr);
			paramsMap.put("latitude", timeLaStr);
			paramsMap.put("cmtType", "xingpan");
			return DishesService.astro(paramsMap);
		}

		@Override
		protected void onPostExecute(Result<Astro> result) {
			super.onPostExecute(result);
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
			// On failure the server message is toasted and the user stays on this screen.
			if(!result.isSuccess()){
				Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}else{
				final Astro astro = result.getReturnObj();
				new Handler().postDelayed(new Runnable() {
				    public void run() {
				    	Intent intent = new Intent(SelecterThisLifeActivity.this, DishesInfoActivity.class);
						intent.putExtra("user", user);
						intent.putExtra("astro", astro);
						intent.putExtra("id", user.getId());
						// The display name is the non-empty name if there is one, else the
						// account.
						if(user.getName()!=null&&user.getName().length()>0){
							intent.putExtra("name", user.getName());
						}else{
							intent.putExtra("name", user.getAcc());
						}
						intent.putExtra("date", user.getBirthdt()+" "+user.getBirthtm());
						intent.putExtra("backType", 1);
						// The same timezone formatting as the request, so the detail screen shows
						// the string that was sent.
						String value = user.getBirthtz();
						if(Integer.parseInt(value)>=0){
							if(value.length()<2){
								intent.putExtra("timezone","GMT+0"+value+":00");
							}else{
								intent.putExtra("timezone","GMT+"+value+":00");
								
							}
						}else{
							if(value.length()<3){
								intent.putExtra("timezone","GMT"+value.substring(0,1)+"0"+value.substring(1,2)+":00");
							}else{
								intent.putExtra("timezone","GMT"+value+":00");
							}
						}
						intent.putExtra("isSave", true);
						// The sign picks the hemisphere letter, and cen2sex gets the absolute
						// value: -73.5 becomes cen2sex("73.5") plus "W". Zero falls into the W
						// branch here and the S branch for latitude.
						if(user.getBirthlg()>0){
							intent.putExtra("longitude", StringUtils.cen2sex(String.valueOf(user.getBirthlg()))+"E");
						}else{
							intent.putExtra("longitude", StringUtils.cen2sex(String.valueOf(Math.abs(user.getBirthlg())))+"W");
						}
						if(user.getBirthla()>0){
							intent.putExtra("latitude", StringUtils.cen2sex(String.valueOf(user.getBirthla()))+"N");
						}else{
							intent.putExtra("latitude", StringUtils.cen2sex(String.valueOf(Math.abs(user.getBirthla())))+"S");
						}
						startActivity(intent);
						SelecterThisLifeActivity.this.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_auto);
						SelecterThisLifeActivity.this.finish();
				     }
				 }, 50 );
			}
		}
	}
	
}
