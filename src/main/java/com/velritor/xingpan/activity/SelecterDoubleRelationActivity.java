/*
 * Shows two birth profiles side by side and turns them into a two-person chart request. onCreate
 * fills the static user and user2 fields from intent extras, falling back to the stored local
 * profile for the first one. initView then binds both panels, the swap and pick controls and four
 * chart buttons, and greys out the buttons whose module flag in UserInfoActivity.status_list is
 * not "1". A chart button sets astroState and runs AstroTask. AstroTask sends both profiles to
 * DishesService.astro off the UI thread and, on success, opens DishesInfoActivity with the result.
 */
package com.velritor.xingpan.activity;

import android.annotation.SuppressLint;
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
import com.velritor.xingpan.model.Constellation;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.tool.LocalUserService;
import com.velritor.xingpan.tool.LogicCorres;
import com.velritor.xingpan.utils.ImageManager;
import com.velritor.xingpan.utils.Result;
import com.velritor.xingpan.utils.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi") public class SelecterDoubleRelationActivity extends Activity {
	private int backType;
	private RelativeLayout rl_back;
	private TextView tv_changeUser;
	private TextView tv_cons,tv_cons2;
	private ImageView iv_circleColor,iv_circleColor2;
	private ImageView iv_portrait,iv_portrait2;
	private ImageView iv_sel_button,iv_sel_button2;
	private TextView tv_nickname, tv_date,tv_nickname2,tv_date2;
	private ImageView iv_sex,iv_sex2;
	private Button btn_01,btn_02, btn_03,btn_04,btn_goon;
	/**
	 * Static, so these references belong to the class and outlive any one instance. onCreate
	 * replaces them only when the matching extra is present. When UsersSelectActivity relaunches
	 * this screen with only "user2", the first slot keeps its earlier value.
	 */
	private static User user=null,user2=null;
	/**
	 * Set to 1–4 by the four chart buttons. AstroTask maps 2, 3 and 4 to a chartType and sends
	 * none for 1. The value is also forwarded to DishesInfoActivity.
	 */
	private int astroState;
	/**
	 * Holds the indices of the three largest constellation weights. It is shared by both
	 * initRealCons calls, so after initView it holds the second profile's ranking whenever that
	 * profile has a constellation.
	 */
	int[] selUserCons = new int[3];//取用户前3位星座
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_double_select);
		backType = getIntent().getIntExtra("backType", 0);
		// An extra overwrites the static field only when present; otherwise the previous value
		// stays.
		if (getIntent().getSerializableExtra("user") != null) {
			user = (User) getIntent().getSerializableExtra("user");
		}
		if (getIntent().getSerializableExtra("user2") != null) {
			user2 = (User) getIntent().getSerializableExtra("user2");
		}
		// Only the first slot gets the stored local profile; a null user2 is shown with
		// placeholder values until a chart button substitutes getDefaultUser().
		if(user==null){
			user=LocalUserService.getUserInfo();
		}
		initView();
		
	}
	
	//view
	private void initView(){
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Navigation runs 50 ms after the click through a main-thread Handler. Calling
				// finish() drops this screen, so returning here always goes through a fresh
				// onCreate.
				new Handler().postDelayed(new Runnable(){  
					public void run() {  
						Intent intent = new Intent(
							SelecterDoubleRelationActivity.this, UserInfoActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						finish();
					}  
				}, 50);
			}
		});
		
		tv_changeUser=(TextView)findViewById(R.id.tv_changeuser);
		tv_changeUser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Swaps the two static references and reruns all of initView, which re-finds every
				// view, reattaches every listener and recomputes both panels and the button
				// states.
				User middleUser=user2;
				user2=user;
				user=middleUser;
				initView();
			}
		});
		
		iv_portrait = (ImageView) findViewById(R.id.iv_portrait);
		iv_circleColor = (ImageView) findViewById(R.id.iv_circleColor);
		// The photo value is appended to the API host as a path. With no profile or no photo, an
		// empty URL is passed with the local placeholder drawable.
		if (user != null && user.getPhoto() != null) {
			ImageManager.getInstance().get(
					"https://api.astrochart.example" + user.getPhoto(), iv_portrait,
					R.drawable.default_user);
		} else {
			ImageManager.getInstance().get(
					"", iv_portrait,
					R.drawable.xingxiaoyan);
		}
		iv_portrait2 = (ImageView) findViewById(R.id.iv_portrait2);
		iv_circleColor2 = (ImageView) findViewById(R.id.iv_circleColor2);
		if (user2 != null && user2.getPhoto() != null) {
			ImageManager.getInstance().get(
					"https://api.astrochart.example" + user2.getPhoto(), iv_portrait2,
					R.drawable.default_user);
		} else {
			ImageManager.getInstance().get(
					"", iv_portrait2,
					R.drawable.xingxiaoyan);
		}
		
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);//nickname
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_date = (TextView) findViewById(R.id.tv_date);
		// The birth time is reformatted by StringUtils.manageTime before being shown after the
		// date.
		if (user != null) {
			tv_date.setText(user.getBirthdt()
					+ " " + StringUtils.manageTime(user.getBirthtm()));
		}else {
			tv_date.setText("1994-3-21 16:45");
		}
		if (user != null) {
			// 用户昵称初始化
			if (user.getName() != null && user.getName().length() > 0) {
				tv_nickname.setText(user.getName());
			} else {
				tv_nickname.setText(user.getAcc());
			}
			// 性别初始化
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
			tv_nickname.setText("李星言");
		}
		
		
		tv_nickname2 = (TextView) findViewById(R.id.tv_nickname2);//nickname
		iv_sex2 = (ImageView) findViewById(R.id.iv_sex2);
		tv_date2 = (TextView) findViewById(R.id.tv_date2);
		if (user2 != null) {
			// 用户昵称初始化
			if (user2.getName() != null && user2.getName().length() > 0) {
				tv_nickname2.setText(user2.getName());
			} else {
				tv_nickname2.setText(user2.getAcc());
			}
			// 性别初始化
			if (user2.getGender().equals("1")) {
				iv_circleColor2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.lq_selecter));
				iv_sex2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.man_selecter));
				tv_nickname2.setTextColor(0xff2ba8f7);
			} else {
				iv_circleColor2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fq_selecter));
				iv_sex2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.women_selecter));
				tv_nickname2.setTextColor(0xffff51a3);
			}
			tv_date2.setText(user2.getBirthdt()
					+ " " + StringUtils.manageTime(user2.getBirthtm()));
		} else {
			iv_circleColor2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.fq_selecter));
			iv_sex2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.women_selecter));
			tv_nickname2.setText("李星言");
			tv_date2.setText("1994-3-21 16:45");
		}
		
		//真实星座设置
		tv_cons = (TextView) findViewById(R.id.tv_cons);
		// The "真•" label is computed only when a constellation object exists; otherwise a fixed
		// placeholder sign is shown.
		if(user!=null&&user.getConstellation()!=null){
			initRealCons(user);
			tv_cons.setText("真•" + user.getUserRealCons());
		}else{
			tv_cons.setText("真•双鱼座");
		}
		
		tv_cons2 = (TextView) findViewById(R.id.tv_cons2);
		if(user2!=null&&user2.getConstellation()!=null){
			initRealCons(user2);
			tv_cons2.setText("真•" + user2.getUserRealCons());
		}else{
			tv_cons2.setText("真•双鱼座");
		}
		
		// Each pick button opens UsersSelectActivity with userType naming which slot to fill and
		// finishes this screen. The chosen profile comes back as an extra read in onCreate.
		iv_sel_button = (ImageView) findViewById(R.id.iv_sel_button);
		iv_sel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	new Handler().postDelayed(new Runnable(){  
					public void run() {  
						Intent intent = new Intent(SelecterDoubleRelationActivity.this, UsersSelectActivity.class);
						intent.putExtra("backType", 2);
						intent.putExtra("userType", "user");
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						finish();
					}  
            	}, 50); 
            }
        });
		
		iv_sel_button2 = (ImageView) findViewById(R.id.iv_sel_button2);
		iv_sel_button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	new Handler().postDelayed(new Runnable(){  
					public void run() {  
						Intent intent = new Intent(SelecterDoubleRelationActivity.this, UsersSelectActivity.class);
						intent.putExtra("backType", 2);
						intent.putExtra("userType", "user2");
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						finish();
					}  
            	}, 50); 
            }
        });
		
		btn_01 = (Button) findViewById(R.id.btn_01);
		btn_01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Any empty slot is filled with the default profile before the task starts,
					// because AstroTask reads both users without null checks. The defaults then
					// remain in the static fields.
					astroState=1;
					if(user==null){
						user=getDefaultUser();
					}
					if(user2==null){
						user2=getDefaultUser();
					}
					new AstroTask().execute();//排盘
				}
		});
		// Android's setOnClickListener makes a view clickable, so setClickable(false) must come
		// after it to keep a disabled button inert.
		if(!searchOnOff("ComparisonChart")){
			btn_01.setBackgroundDrawable(getResources().getDrawable(R.drawable.preference_single_no_item));
			btn_01.setClickable(false);
		}
		
		btn_02 = (Button) findViewById(R.id.btn_02);
		btn_02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				astroState=2;
				if(user==null){
					user=getDefaultUser();
				}
				if(user2==null){
					user2=getDefaultUser();
				}
				new AstroTask().execute();//排盘
			}
		});
		if(!searchOnOff("CompositeChart")){
			btn_02.setBackgroundDrawable(getResources().getDrawable(R.drawable.preference_single_no_item));
			btn_02.setClickable(false);
		}
		
		btn_03 = (Button) findViewById(R.id.btn_03);
		btn_03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				astroState=3;
				if(user==null){
					user=getDefaultUser();
				}
				if(user2==null){
					user2=getDefaultUser();
				}
				new AstroTask().execute();//排盘
			}
		});
		if(!searchOnOff("TimeSpaceChart")){
			btn_03.setBackgroundDrawable(getResources().getDrawable(R.drawable.preference_single_no_item));
			btn_03.setClickable(false);
		}
		
		btn_04 = (Button) findViewById(R.id.btn_04);
		btn_04.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
    			astroState=4;
				if(user==null){
					user=getDefaultUser();
				}
				if(user2==null){
					user2=getDefaultUser();
				}
				new AstroTask().execute();//排盘
			}
		});
		//合盘保存做判断
		if(!searchOnOff("SynastryChart")){
			btn_04.setBackgroundDrawable(getResources().getDrawable(R.drawable.preference_single_no_item));
			btn_04.setClickable(false);
		}
	}
	
	//李星言默认信息
	private User getDefaultUser(){
		// The time zone is a numeric string in whole hours, and longitude/latitude are decimal
		// degrees, positive for east and north. AstroTask and onPostExecute depend on these
		// formats.
		User user=new User();
		user.setName("李星言");
		user.setGender("2");
		user.setBirthdt("1994-03-21");
		user.setBirthtm("16:45:00");
		user.setBirthtz("8");
		user.setBirthlg(116.07);
		user.setBirthla(39.54);
		return user;
	}
	
	//取用户前3位星座
	private void initRealCons(User user2) {
		// Sorts a copy of the weights ascending and, for ranks 0–2, takes sortedWeights[11 - i],
		// so the array must hold at least 12 entries. Example: if the largest weight is at index 4
		// and the next is at index 7, selUserCons becomes {4, 7, …} and the name is looked up for
		// id "4".
		Constellation cons = user2.getConstellation();
		float []sortedWeights=Arrays.copyOf(cons.getWeights(), cons.getWeights().length);
		Arrays.sort(sortedWeights);
		for(int i=0;i<3;i++){
			for(int j=0;j<cons.getWeights().length;j++){
				// Exact float comparison works because the sorted values are copies of the same
				// floats. With duplicate weights, both ranks resolve to the first matching index.
				if(cons.getWeights()[j]==sortedWeights[11-i]){
					selUserCons[i]=j;
					break;
				}
			}
		}
		// Only the top-ranked index is used for the displayed name.
		user2.setUserRealCons(LogicCorres.GetConsNameById(this, selUserCons[0] + ""));
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// The hardware back key mirrors rl_back. Checking for repeat count 0 means holding the key
		// navigates only once, and returning true stops the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK  
				&& event.getRepeatCount() == 0) {  
				new Handler().postDelayed(new Runnable(){  
					public void run() {  
						Intent intent = new Intent(SelecterDoubleRelationActivity.this, UserInfoActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						finish();
					}  
				}, 50);
				return true;  
		} else {  
				return super.onKeyDown(keyCode, event);  
		}  
	}
	
	/**
	 * Scans the list in order. The first entry whose module matches and whose status is non-null
	 * decides the result, which is true only for "1". Matches with a null status are skipped. A
	 * null list or no match yields false, which disables the button.
	 */
	private boolean searchOnOff(String search_name){
		if(UserInfoActivity.status_list!=null){
			for(int i=0;i<UserInfoActivity.status_list.size();i++){
				if(UserInfoActivity.status_list.get(i).getModule().equals(search_name)){
					if(UserInfoActivity.status_list.get(i).getStatus()!=null){
						return UserInfoActivity.status_list.get(i).getStatus().equals("1");
					}
				}
			}
		}
		
		return false;
	}
	
	//多线程
	class AstroTask extends AsyncTask<String, Void, Result<Astro>> {

		@Override
		protected Result<Astro> doInBackground(String... params) {
			// The first person's fields use plain keys and the second person's fields use a "B"
			// suffix.
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("date", user.getBirthdt() + " "
					+ user.getBirthtm());
			String value = user.getBirthtz();
			// The time zone is padded to two digits. Examples: "8" gives "GMT+08:00", "10" gives
			// "GMT+10:00", "-5" (length 2) gives "GMT-05:00", and "-10" gives "GMT-10:00". A
			// non-numeric value throws NumberFormatException inside the task.
			if(Integer.parseInt(value)>=0){
				if(value.length()<2){
					paramsMap.put("timezone", "GMT" + "+" + "0"+value + ":" + "00");
				}else{
					paramsMap.put("timezone", "GMT" + "+" + value + ":" + "00");
				}
				
			}else{
				if(value.length()<3){
					paramsMap.put("timezone", "GMT"+value.substring(0, 1)+"0"
							+value.substring(1, 2)+":"+"00");
				}else{
					paramsMap.put("timezone", "GMT" + value + ":" + "00");
				}
			}
			// Coordinates are sent as String.valueOf of the doubles, for example 39.54 becomes
			// "39.54".
			String timeLaStr = String.valueOf(user.getBirthla());
			String timeLoStr = String.valueOf(user.getBirthlg());
			paramsMap.put("longitude", timeLoStr);
			paramsMap.put("latitude", timeLaStr);
			
			paramsMap.put("dateB", user2.getBirthdt() + " "
					+ user2.getBirthtm());
			String value2 = user2.getBirthtz();
			if(Integer.parseInt(value2)>=0){
				if(value2.length()<2){
					paramsMap.put("timezoneB", "GMT" + "+" + "0"+value2 + ":" + "00");
				}else{
					paramsMap.put("timezoneB", "GMT" + "+" + value2 + ":" + "00");
				}
			}else{
				if(value2.length()<3){
					paramsMap.put("timezoneB", "GMT"+value2.substring(0, 1)+"0"
							+value2.substring(1, 2)+":"+"00");
				}else{
					paramsMap.put("timezoneB", "GMT" + value2 + ":" + "00");
				}
			}
			String timeLaStr2 = String.valueOf(user2.getBirthla());
			String timeLoStr2 = String.valueOf(user2.getBirthlg());
			paramsMap.put("longitudeB", timeLoStr2);
			paramsMap.put("latitudeB", timeLaStr2);
			
			paramsMap.put("cmtType", "xingpan");
			// State 1 leaves chartType out of the map entirely.
			if(astroState==2){
				paramsMap.put("chartType", "composite");
			}else if(astroState==3){
				paramsMap.put("chartType", "timespace");
			}else if(astroState==4){
				paramsMap.put("chartType", "synastry");
			}
			// Runs on the AsyncTask worker thread; the returned Result is handed to onPostExecute
			// on the UI thread.
			return DishesService.astro(paramsMap);
		}

		@Override
		protected void onPostExecute(Result<Astro> result) {
			super.onPostExecute(result);
			// The result must be non-null.
			if (result.isSuccess()) {
				// Declared final so the delayed Runnable can capture it.
				final Astro astro = result.getReturnObj();
				new Handler().postDelayed(new Runnable(){  
					public void run() {  
						Intent intent;
						intent = new Intent(SelecterDoubleRelationActivity.this,
								DishesInfoActivity.class);
						// The first person travels as the whole User plus id and display strings.
						// The second person travels only as display strings with a "2" suffix.
						intent.putExtra("astroState", astroState);
						intent.putExtra("user",user);
						intent.putExtra("astro", astro);
						intent.putExtra("id",user.getId());
						if(user.getName()!=null&&user.getName().length()>0){
							intent.putExtra("name", user.getName());
						}else{
							intent.putExtra("name", user.getAcc());
						}
						intent.putExtra("date", user.getBirthdt() + " "
								+ user.getBirthtm());
						intent.putExtra("backType", 3);
						String value = user.getBirthtz();
						// Same two-digit time zone formatting as in doInBackground, repeated for
						// display.
						if(Integer.parseInt(value)>=0){
							if(value.length()<2){
								intent.putExtra("timezone", "GMT" + "+" + "0"+value + ":" + "00");
							}else{
								intent.putExtra("timezone", "GMT" + "+" + value + ":" + "00");
							}
							
						}else{
							if(value.length()<3){
								intent.putExtra("timezone", "GMT"+value.substring(0, 1)+"0"
										+value.substring(1, 2)+":"+"00");
							}else{
								intent.putExtra("timezone", "GMT" + value + ":" + "00");
							}
						}
						intent.putExtra("isSave", true);
						// The hemisphere letter comes from the sign, and cen2sex receives the
						// absolute value. Example: 116.07 gives cen2sex("116.07") + "E". Exactly 0
						// falls into the else branch and is labelled W (or S for latitude).
						if(user.getBirthlg()>0){
							intent.putExtra("longitude", StringUtils.cen2sex(String.valueOf(user.getBirthlg()))+"E");
						}else{
							intent.putExtra("longitude", StringUtils.cen2sex(String.valueOf(Math.abs(user.getBirthlg())))+"W");
						}
						if(user.getBirthla()>0){
							intent.putExtra("latitude",StringUtils.cen2sex(String.valueOf(user.getBirthla()))+"N");
						}else{
							intent.putExtra("latitude",StringUtils.cen2sex(String.valueOf(Math.abs(user.getBirthla())))+"S");
						}
						
						//用户2的信息
						if(user2.getName()!=null&&user2.getName().length()>0){
							intent.putExtra("name2", user2.getName());
						}else{
							intent.putExtra("name2", user2.getAcc());
						}
						intent.putExtra("date2", user2.getBirthdt() + " "
								+ user2.getBirthtm());
						String value2 = user2.getBirthtz();
						if(Integer.parseInt(value2)>=0){
							if(value2.length()<2){
								intent.putExtra("timezone2", "GMT" + "+" + "0"+value2 + ":" + "00");
							}else{
								intent.putExtra("timezone2", "GMT" + "+" + value2 + ":" + "00");
							}
							
						}else{
							if(value2.length()<3){
								intent.putExtra("timezone2", "GMT"+value2.substring(0, 1)+"0"
										+value2.substring(1, 2)+":"+"00");
							}else{
								intent.putExtra("timezone2", "GMT" + value2 + ":" + "00");
							}
						}
						intent.putExtra("isSave", true);	
						if(user2.getBirthlg()>0){
							intent.putExtra("longitude2", StringUtils.cen2sex(String.valueOf(user2.getBirthlg()))+"E");
						}else{
							intent.putExtra("longitude2", StringUtils.cen2sex(String.valueOf(Math.abs(user2.getBirthlg())))+"W");
						}
						if(user2.getBirthla()>0){
							intent.putExtra("latitude2",StringUtils.cen2sex(String.valueOf(user2.getBirthla()))+"N");
						}else{
							intent.putExtra("latitude2",StringUtils.cen2sex(String.valueOf(Math.abs(user2.getBirthla())))+"S");
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_auto);
						finish();
					}
				}, 50);
			} else {
				// On failure, the service message is shown and the screen stays, so both profiles
				// and astroState remain for another attempt.
				Toast.makeText(SelecterDoubleRelationActivity.this.getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page-name tracking paired with the session-duration call; onPause closes both.
		MobclickAgent.onPageStart("SelecterDoubleRelationActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SelecterDoubleRelationActivity"); // 保证 onPageEnd 在onPause
													// 之前调用,因为 onPause
													// 中会保存信息
		MobclickAgent.onPause(this);
	}
	
}
