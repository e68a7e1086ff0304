/*
 * Shows the signed-in user's profile screen (portrait, account name, sun sign, gender and a sign
 * background image) and sends taps on its rows to other screens. onCreate reads the locally stored
 * user and goes to login when there is none. Otherwise it builds the views, starts an update check
 * and fetches switch states in the background into the static status_list. Most row taps post a 50
 * ms delayed runnable that starts the target activity, plays a slide animation and usually
 * finishes this one. The back key needs two presses within 2 seconds, timed through isExit and
 * mHandler, and AstroTask turns the user's birth data into request parameters before opening the
 * chart screen.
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
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.velritor.xingpan.R;
import com.velritor.xingpan.comm.DishesService;
import com.velritor.xingpan.comm.UserService;
import com.velritor.xingpan.globe.ShareData;
import com.velritor.xingpan.model.Astro;
import com.velritor.xingpan.model.OnOff;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.tool.LocalUserService;
import com.velritor.xingpan.tool.LogicCorres;
import com.velritor.xingpan.ui.LoadingDialog;
import com.velritor.xingpan.utils.ImageManager;
import com.velritor.xingpan.utils.Result;
import com.velritor.xingpan.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoActivity extends Activity {
	/**
	 * Receives the delayed message sent by exit(). Clearing isExit here closes the double-press
	 * window, so the next back press shows the toast again instead of quitting.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	private LoadingDialog loadingDialog;
	private static final int SCANNING_REQUEST_CODE = 1;
	private ImageView iv_portrait;//头像
	private RelativeLayout rl_this_life;//此生原命
	private RelativeLayout rl_double_relation;//双人关系
	private RelativeLayout rl_profession;//职业生涯
	private RelativeLayout rl_manager;//用星太管理
	private RelativeLayout rl_sao;//扫星盘
	private RelativeLayout rl_fast;//查看快查星座
	private TextView tv_name;//名字
	private TextView tv_constellation;//星座
	private TextView tv_sex;//性别
	private ImageView iv_constellation;//星座背景图
	private ImageView iv_set;//设置
	private ImageView iv_about;//关于
	private ImageView iv_sex;//性别
	private User user;
	/**
	 * True from the first back press until mHandler's message arrives 2000 ms later.
	 */
	private boolean isExit;
	/**
	 * Static, so it is shared by every instance and outlives this activity. It is replaced only
	 * when GetOnOffStatus succeeds and otherwise keeps its previous contents, starting as an empty
	 * list.
	 */
	public static List<OnOff> status_list = new ArrayList<OnOff>();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_info);
		
		user = LocalUserService.getUserInfo();		
		// Returning right after finish() keeps initView and the update and switch calls from
		// running with a null user.
		if (user == null) {//本地没有用户信息，重新登录
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}

		initView();
		
		//版本更新
		UmengUpdateAgent.update(this);
		// Only status 5 keeps the screen open. Any other status falls to default and finishes this
		// activity, so dismissing the update dialog some other way also closes it.
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener(){
			@Override
			public void onClick(int status) {
				switch (status) {
				case 5:
					//确定更新
					break;

				default:
					//稍后再说    取消
					finish();
					break;
				}
				
			}
		});
		
		//获取开关状态
		new GetOnOffStatus().execute();
		
		
	}
	/**
	 * 初始化控件
	 */
	@SuppressLint("NewApi")
	private void initView(){
		iv_portrait = (ImageView) findViewById(R.id.iv_portrait);
		if (user!=null) {
			ImageManager.getInstance().get("https://api.starchart.example"+user.getPhoto(),
					iv_portrait, R.drawable.default_user);
			
			
		}else {
			ImageManager.getInstance().get("",
					iv_portrait, R.drawable.default_user);
		}
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(user.getAcc());
		
		tv_constellation = (TextView) findViewById(R.id.tv_constellation);
		tv_constellation.setText(LogicCorres.GetConsNameByLong(UserInfoActivity.this, user.getConstellation().getSun()));
		
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_sex.setText(LogicCorres.GetSexById(this, user.getGender()));
		
		iv_constellation = (ImageView) findViewById(R.id.iv_constellation);
		// The sun value is cast to int and divided by 30 to pick the image, so 75 gives index 2
		// and 359 gives index 11. The quotient must be a valid index of ArrImg, or this throws.
		iv_constellation.setBackgroundDrawable(getResources().getDrawable(
				ShareData.ArrImg[(int)user.getConstellation().getSun()/30]));
		
		rl_this_life = (RelativeLayout)findViewById(R.id.rl_this_life);
		rl_this_life.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//跳转此生原命页面
				new Handler().postDelayed(new Runnable(){
              	   public void run() {
		              	Intent intent = new Intent(UserInfoActivity.this, SelecterThisLifeActivity.class);
		              	intent.putExtra("user", user);
		              	startActivity(intent);
		              	overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
		              	// Finishing after startActivity removes this screen from the back stack
		              	// once the next one is shown.
		              	finish();
					} 
                }, 50);	
			}
		});
		
		rl_double_relation = (RelativeLayout)findViewById(R.id.rl_double_relation);
		rl_double_relation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//跳转双人关系页面
				new Handler().postDelayed(new Runnable(){
              	   public void run() {
		              	// Unlike the other rows, no user extra is attached here.
		              	Intent intent = new Intent(UserInfoActivity.this, SelecterDoubleRelationActivity.class);
		              	startActivity(intent);
		              	overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
		              	finish();
					} 
                }, 50);			
			}
		});
		
		rl_profession = (RelativeLayout)findViewById(R.id.rl_profession);
		rl_profession.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//跳转职业生涯页面
				new Handler().postDelayed(new Runnable(){
              	   public void run() {
              		   Intent intent = new Intent(UserInfoActivity.this, SelecterProfessionalActivity.class);
              		   intent.putExtra("user", user);
              		   // The flag is passed as the string "false", not a boolean, so the receiver
              		   // must read it as a String.
              		   intent.putExtra("isShowSet", "false");
              		   startActivity(intent);
              		   overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
              		   finish();
					} 
                }, 50);			
			}
		});
		
		rl_manager = (RelativeLayout)findViewById(R.id.rl_manager);
		rl_manager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//跳转用星太管理
				new Handler().postDelayed(new Runnable(){
              	   public void run() {
              		   Intent intent = new Intent(UserInfoActivity.this, UsersSelectActivity.class);
              		   intent.putExtra("user", user);
              		   // backType is an int extra of 0, the same value used by the FoundActivity
              		   // row and by AstroTask.
              		   intent.putExtra("backType",0);
              		   startActivity(intent);
              		   overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
              		   finish();
					} 
                }, 50);					
			}
		});
		
		
		rl_sao = (RelativeLayout)findViewById(R.id.rl_sao);
		rl_sao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//跳转发现页面
				new Handler().postDelayed(new Runnable(){
              	   public void run() {
              		   // There is no finish() in this runnable, so this activity stays beneath
              		   // FoundActivity.
              		   Intent intent = new Intent(UserInfoActivity.this, FoundActivity.class);
              		   intent.putExtra("user", user);
              		   intent.putExtra("backType",0);
              		   startActivity(intent);
              		   overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					} 
                }, 50);			
			}
		});
		
		
		
		rl_fast = (RelativeLayout)findViewById(R.id.rl_fast);
		rl_fast.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				//查看快查星座
				Intent intent = new Intent(UserInfoActivity.this, WebViewActivity.class);
				intent.putExtra("title", "真星座");
				UserInfoActivity.this.startActivity(intent);
			}
		});
		
		iv_set = (ImageView)findViewById(R.id.iv_set);
		iv_set.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//跳转设置页面
				new Handler().postDelayed(new Runnable(){
              	   public void run() {
		              	Intent intent = new Intent(UserInfoActivity.this, SetActivity.class);
		              	intent.putExtra("user", user);
		              	startActivity(intent);
		              	overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
                    	finish();
					} 
                }, 50);					
			}
		});
		
		iv_about = (ImageView)findViewById(R.id.iv_about);	
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key, with repeat count 0, calls exit(). Repeats and
		// every other key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {	
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * The first call sets isExit, shows the toast and schedules the reset. A second call within
	 * 2000 ms takes the else branch. For example, presses at 0 ms and 1500 ms quit, while presses
	 * at 0 ms and 2500 ms show the toast twice.
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// Clears via LogicCorres.clearFile first, then finishes and ends the whole process
			// with System.exit(0), not just this activity.
			LogicCorres.clearFile();
			finish();
			System.exit(0);
		}
	}
	
	/** 
	 * 弹出提示框
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("无法获取摄像头数据，请尝试开启摄像头使用权限");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause. The page name string must match in both places for the
		// page to be tracked.
		MobclickAgent.onPageStart("UserInfoActivity"); // 统计页面
			MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserInfoActivity");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 
	 * AsyncTask异步加载
	 * 获取OnOff状态
	 *
	 */
	class GetOnOffStatus extends AsyncTask<String, Void, Result<List<OnOff>>>{

		@Override
		protected Result<List<OnOff>> doInBackground(String... params) {
			//获取开关数据
			return UserService.getAppOnOff();
		}
		
		@Override
		protected void onPostExecute(Result<List<OnOff>> result) {
			super.onPostExecute(result);
			// On failure status_list is left unchanged and nothing is shown. The result is
			// dereferenced without a null check.
			if(result.isSuccess()){
				status_list = result.getReturnObj();
			}
		}
		
	}
	
	
	/**
	 * 	AsyncTask异步加载
	 * 	获取排盘参数
	 *
	 */
	class AstroTask extends AsyncTask<String, Void, Result<Astro>>{

		@Override
		protected Result<Astro> doInBackground(String... params) {
			//获取数据
			Map<String, String> paramsMap = new HashMap<String, String>();
			
			// Date and time are joined with one space, as "birthdt birthtm".
			paramsMap.put("date",user.getBirthdt()+" "+user.getBirthtm());
			String value = user.getBirthtz();
			//时区
			if(Integer.parseInt(value)>=0){
				if(value.length()<2){
					paramsMap.put("timezone","GMT+0"+value+":00");
				}else{
					paramsMap.put("timezone","GMT+"+value+":00");
				}
			}else{
				if(value.length()<3){
					StringBuilder sb = new StringBuilder("GMT");
					sb.append(value.substring(0, 1));
					sb.append("0");
					sb.append(value.substring(1, 2));
					sb.append(":00");
					paramsMap.put("timezone",sb.toString());
				}else{
					paramsMap.put("timezone","GMT"+value+":00");
				}
			}
			
			// The coordinates are sent as plain decimal strings, while onPostExecute converts them
			// with cen2sex and adds a hemisphere letter.
			String timeLaStr = String.valueOf(user.getBirthla());
			String timeLoStr = String.valueOf(user.getBirthlg());
			//经度
			paramsMap.put("longitude", timeLoStr);
			//纬度
			paramsMap.put("latitude", timeLaStr);
			return DishesService.astro(paramsMap);
		}
		
		@Override
		protected void onPostExecute(Result<Astro> result) {
			super.onPostExecute(result);
			// Dismisses the loading dialog, when one has been assigned, before handling success or
			// failure.
			if(UserInfoActivity.this.loadingDialog!=null){
				UserInfoActivity.this.loadingDialog.dismiss();
			}
			if(result.isSuccess()){
				final Astro astro = result.getReturnObj();
				//跳转页面
				new Handler().postDelayed(new Runnable(){
              	   public void run() {
        				//跳转页面
						Intent intent = new Intent(UserInfoActivity.this,DishesInfoActivity.class);
						
						intent.putExtra("user", user);
						intent.putExtra("astro", astro);
						intent.putExtra("name", user.getAcc());
						intent.putExtra("date", user.getBirthdt()+" "+user.getBirthtm());
						intent.putExtra("backType", 0);
						
						// Repeats the timezone formatting from doInBackground, so the request and
						// the extra carry the same string. A change to one must be copied to the
						// other.
						String value = user.getBirthtz();
						if(Integer.parseInt(value)>=0){
							if(value.length()<2){
								intent.putExtra("timezone","GMT+0"+value+":00");
							}else{
								intent.putExtra("timezone","GMT+"+value+":00");
							}
						}else{
							if(value.length()<3){
								StringBuilder sb = new StringBuilder("GMT");
								sb.append(value.substring(0, 1));
								sb.append("0");
								sb.append(value.substring(1, 2));
								sb.append(":00");
								intent.putExtra("timezone",sb.toString());
							}else{
								intent.putExtra("timezone","GMT"+value+":00");
							}
						}

						// Negative values are passed to cen2sex as absolute values, and the sign
						// becomes a letter instead. For example a longitude of -73.5 gives
						// cen2sex("73.5") followed by "W", and 0 counts as E or N.
						if(user.getBirthlg()>=0){
							intent.putExtra("longitude", StringUtils.cen2sex(String.valueOf(user.getBirthlg()))+"E");
						}else{
							intent.putExtra("longitude", StringUtils.cen2sex(String.valueOf(Math.abs(user.getBirthlg())))+"W");
						}
						if(user.getBirthla()>=0){
							intent.putExtra("latitude", StringUtils.cen2sex(String.valueOf(user.getBirthla()))+"N");
						}else{
							intent.putExtra("latitude", StringUtils.cen2sex(String.valueOf(Math.abs(user.getBirthla())))+"S");
						}
						
						startActivity(intent);
						// Uses a bottom slide-in, unlike the right-to-left slide used by the menu
						// rows.
						overridePendingTransition(R.anim.slide_in_bottom,
								R.anim.slide_auto);
                    	finish();
					} 
                }, 50);	
			}else{
				// On failure this screen stays open and shows the result's message.
				Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	
	
	
}
