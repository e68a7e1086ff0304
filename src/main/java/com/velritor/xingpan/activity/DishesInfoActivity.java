/*
 * Shows one computed astrology chart (an Astro) as a full-screen drawing followed by up to four
 * lists: planets in signs, planets in houses, aspects and house cusps. The chart and the birth
 * data arrive in Intent extras. When fromType is 1, the chart is fetched instead, through a chain:
 * LoginTask, then UserInfoTask, then AstroTaskSingle, which finally calls initView. In the modes
 * where astroState is above 4, a date bar lets the user pick a step unit (dayType) and move
 * date_data forward or back with addDate or minusDate. AstroTask then refetches the chart, and
 * initView rebuilds the whole page. The back key and the home button pick their target from
 * fromType, backType and whether user is set.
 */
package com.velritor.xingpan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingpan.R;
import com.velritor.xingpan.StarLanguageApp;
import com.velritor.xingpan.activity.share.onekeyshare.OnekeyShare;
import com.velritor.xingpan.adapter.ShowItemAdapter;
import com.velritor.xingpan.comm.DishesService;
import com.velritor.xingpan.comm.UserService;
import com.velritor.xingpan.model.Astro;
import com.velritor.xingpan.model.Astro.Aspects;
import com.velritor.xingpan.model.Astro.Objects;
import com.velritor.xingpan.model.SendData;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.tool.ImageTools;
import com.velritor.xingpan.tool.LocalUserService;
import com.velritor.xingpan.tool.LogicCorres;
import com.velritor.xingpan.tool.SystemOrder;
import com.velritor.xingpan.ui.LoadingDialog;
import com.velritor.xingpan.utils.ImageManager;
import com.velritor.xingpan.utils.Result;
import com.velritor.xingpan.utils.StringUtils;
import com.velritor.xingpan.view.DishesView;
import com.velritor.xingpan.view.ObservableScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi") 
public class DishesInfoActivity extends Activity {
	
	// 星盘总界面
	public Astro astro;
	
	/**
	 * Assigned in initView. The share button and the auto-scroll runnable read it, so both need
	 * initView to have run first.
	 */
	ObservableScrollView scrollview;
	/**
	 * Wrappers around the four lists. In the aspect-only modes (1, 5 and 8), wrappers 1, 2 and 4
	 * are hidden, so only the aspect list shows.
	 */
	private LinearLayout ll_plantsinfo;
	private LinearLayout ll_plantsinfo2;
	private LinearLayout ll_plantsinfo3;
	private LinearLayout ll_plantsinfo4;
	
	/**
	 * Labels and blocks for the first and second chart data. The second block is shown for every
	 * astroState from 1 upward.
	 */
	private TextView tv_user_01;
	private TextView tv_user_02;
	private RelativeLayout rl_user_02;
	private LinearLayout ll_user_02;
	/**
	 * A third data block, shown only in modes 9 and 10. It holds the chart time taken from
	 * astro.getdate().
	 */
	private RelativeLayout rl_user_03;
	private LinearLayout ll_user_03;
	
	/**
	 * Each field is re-read from its parameter inside the matching addItem method, because
	 * initView runs again after every reload.
	 */
	private ListView listView;
	private ListView listView2;
	private ListView listView3;
	private ListView listView4;
	/**
	 * The Objects kept by addItem01, in the same order as its rows, so a clicked row position
	 * indexes this list. addItem02's click handler reads it too.
	 */
	private List<Objects> objects;
	/**
	 * The aspects kept by addItem03. This list runs in parallel with xiang_site and with the rows
	 * of the aspect list.
	 */
	private List<Aspects> aspects;
	
	/**
	 * The house label ("第n宫") for each row of the house list, indexed by the clicked position.
	 */
	private List<String> gong_site;
	/**
	 * The aspect label for each row of the aspect list. It is passed as "thr" to the description
	 * screen.
	 */
	private List<String> xiang_site;
	
	/**
	 * The chart drawing. It gets the current astro and astroState on every initView, and btn_style
	 * toggles its style.
	 */
	private DishesView dv_dishes;
	
	private ShowItemAdapter showItemAdapter;
	
	// 类别
	private int astroState=0;
	
	/**
	 * Loaded from resources and indexed by astroState for the title. Every astroState passed in
	 * must be below the length of this array.
	 */
	private String[] astroTypeName;
	
	private boolean isSave;
	
	/**
	 * Birth data of the first chart, as display strings. Null values simply leave their header
	 * line unset. They are forwarded to EditStarplateActivity when there is no user.
	 */
	private String name;
	private String date;
	private String timezone;
	private String longitude;
	private String latitude;
	
	/**
	 * Second chart, or progression time, shown in the second block. AstroTask sets date2 to the
	 * new date_data after each successful step.
	 */
	private String name2;
	private String date2;
	private String timezone2;
	private String longitude2;
	private String latitude2;
	
	/**
	 * When set, both chart requests are built from its birth fields, and back navigation goes to
	 * the user screens instead of the editor.
	 */
	private User user;
	private String id;

	/**
	 * The date that the step buttons move, in "yyyy-MM-dd HH:mm" form. It is sent as dateB with
	 * the other three *_data values. addDate and minusDate need the space between date and time.
	 */
	private String date_data;
	private String timezone_data;
	private String longitude_data;
	private String latitude_data;
	
	/**
	 * Chooses the screen toBack returns to. Only the values 0 to 4 lead anywhere.
	 */
	private int backType;
	
	/**
	 * Shows the current step unit. Its position is the point the +/- buttons and the unit buttons
	 * slide to and from in setToBottom and setToTop.
	 */
	private Button btn_style_select;
	private Button btn_style_add;
	private Button btn_style_minus;
	
	// 单位
	private int selectState;
	/**
	 * Step unit used by addDate and minusDate: 0 day, 1 year, 2 month, 3 hour, 4 minute.
	 * setCurrentSelect puts the matching icon first in dateResId.
	 */
	private int dayType;
	// 按钮图标
	private int[] dateResId=new int[]{R.drawable.bt_year,R.drawable.bt_month,R.drawable.bt_day,R.drawable.bt_hour,R.drawable.bt_minute};
	/**
	 * The four units not currently chosen. Their backgrounds are dateResId[1] to dateResId[4], so
	 * each button shows a different unit as dayType changes.
	 */
	private Button btn_01;
	private Button btn_02;
	private Button btn_03;
	private Button btn_04;
	
	/**
	 * Created just before each network task starts. It is dismissed in that task's onPostExecute,
	 * or in the failure branch of a chain step.
	 */
	private LoadingDialog loadingDialog;
	
	// 星广之苑传过来的类型，以及信息
	private int fromType=0;
	/**
	 * Id passed to UserInfoTask once LoginTask succeeds.
	 */
	private String fromId;
	
	// 每月天数
	int[] monthDayNum={31,28,31,30,31,30,31,31,30,31,30,31,31};
	
	
	/**
	 * Reads every extra first. A missing int or boolean extra falls back to its default, and a
	 * missing string stays null. Only after that does the method decide whether to build the page
	 * now or wait for the fetch chain.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dishes_info);
		
		astroState=getIntent().getIntExtra("astroState", 0);
		user=(User)getIntent().getSerializableExtra("user");
		astro=(Astro)getIntent().getSerializableExtra("astro");
		name=getIntent().getStringExtra("name");
		date=getIntent().getStringExtra("date");
		timezone=getIntent().getStringExtra("timezone");
		longitude=getIntent().getStringExtra("longitude");
		latitude=getIntent().getStringExtra("latitude");
		name2=getIntent().getStringExtra("name2");
		date2=getIntent().getStringExtra("date2");
		timezone2=getIntent().getStringExtra("timezone2");
		longitude2=getIntent().getStringExtra("longitude2");
		latitude2=getIntent().getStringExtra("latitude2");
		date_data=getIntent().getStringExtra("date_data");
		timezone_data=getIntent().getStringExtra("timezone_data");
		longitude_data=getIntent().getStringExtra("longitude_data");
		latitude_data=getIntent().getStringExtra("latitude_data");
		id=getIntent().getStringExtra("id");
		isSave=getIntent().getBooleanExtra("isSave", false);
		backType=getIntent().getIntExtra("backType", 0);
		// 获取类别名称
		astroTypeName=getResources().getStringArray(R.array.astro_type_name);
		// 获取跳转类型
		fromType=getIntent().getIntExtra("fromType", 0);
		// With fromType 1, the page is built only after the three chained tasks succeed. If
		// fromId, fromAcc or fromPass is missing, neither a task nor initView runs here.
		if(fromType==1){
			// 星广之苑出来的，需要登录获取用户信息
			fromId=getIntent().getStringExtra("fromId");
			String fromAcc=getIntent().getStringExtra("fromAcc");
			String fromPass=getIntent().getStringExtra("fromPass");
			if(fromId != null && fromAcc != null && fromPass != null){
				loadingDialog = LoadingDialog.createDialog(this);
				loadingDialog.show();
				// 先登录，
				new LoginTask().execute(fromAcc,fromPass);
			}
		}else{
			// 不是从星广之苑出来的，直接获取信息
			initView();
			// Collapses the unit bar to its initial state, using the buttons initView has just
			// found.
			setCurrentSelect(0);
		}
	}
	
	/**
	 * Builds the whole page from the current fields and astro. It runs again after every
	 * successful AstroTask, so it starts by clearing the container, then inflates fresh views and
	 * re-attaches every listener.
	 */
	@SuppressLint("NewApi")
	private void initView(){
		// Screen size is cached in app-wide statics and measured only while either value is still
		// zero.
		if(StarLanguageApp.SCREEN_WIDTH==0||StarLanguageApp.SCREEN_HEIGHT==0){
			// 获取宽度 和 高度
			DisplayMetrics dm=getResources().getDisplayMetrics();
			StarLanguageApp.SCREEN_WIDTH=dm.widthPixels;
			StarLanguageApp.SCREEN_HEIGHT=dm.heightPixels;
		}
		
		LinearLayout ll_dishes_all=(LinearLayout) findViewById(R.id.ll_dishes_all);
		// Removes the previous page, so that repeated calls replace it rather than stacking a
		// second copy.
		ll_dishes_all.removeAllViews();
		LayoutInflater layoutInflater=LayoutInflater.from(this);
		View layout_dishes_head=layoutInflater.inflate(R.layout.layout_dishesinfo_head, null);
		layout_dishes_head.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1.0f
				));
		LinearLayout ll_dishes_head=(LinearLayout) layout_dishes_head.findViewById(R.id.ll_dishes_head);
		RelativeLayout rl_dishes_head=(RelativeLayout) layout_dishes_head.findViewById(R.id.rl_dishes_head);
		ll_dishes_all.addView(ll_dishes_head);
		// The top block fills exactly one screen, which pushes the lists below the fold. ll_todown
		// and the runnable scroll down to them.
		rl_dishes_head.setLayoutParams(new LinearLayout.LayoutParams(StarLanguageApp.SCREEN_WIDTH, StarLanguageApp.SCREEN_HEIGHT));
		
		dv_dishes=(DishesView) layout_dishes_head.findViewById(R.id.dv_background);
		dv_dishes.setAstro(astro);
		dv_dishes.setType(astroState);
		
		// The chart is a square the width of the screen, plus 20dp in height. On a 1080px-wide
		// screen at density 3, that is 1080 by 1140 pixels.
		dv_dishes.setLayoutParams(new RelativeLayout.LayoutParams(StarLanguageApp.SCREEN_WIDTH, StarLanguageApp.SCREEN_WIDTH+SystemOrder.dip2px(DishesInfoActivity.this, 20)));
		
		final Button btn_style=(Button) layout_dishes_head.findViewById(R.id.btn_style);
		btn_style.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Toggles the drawing style first, then picks the icon from the new isDrawIcon
				// value.
				dv_dishes.changeCurrentStyle();
				
				if(dv_dishes.isDrawIcon){
					btn_style.setBackgroundDrawable(getResources().getDrawable(R.drawable.texticon));
				}else{
					btn_style.setBackgroundDrawable(getResources().getDrawable(R.drawable.wenicon));
				}
			}
		});
		
		Button btn_back=(Button) layout_dishes_head.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				toBack();
			}
		});
		
		btn_style_select=(Button) layout_dishes_head.findViewById(R.id.btn_style_select);
		btn_style_select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Cycles selectState 0→1, 1→2 and 2→1. State 0 is set only at start and after a
				// reload. State 1 reveals the unit buttons; state 2 shows the +/- buttons again.
				if(selectState==1){
					selectState=2;	
				}else{
					if(selectState==0||selectState==2){
						selectState=1;
					}
				}
				
				setCurrentSelect(selectState);
			}
		});
		
		btn_style_add=(Button) layout_dishes_head.findViewById(R.id.btn_style_add);
		btn_style_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 正增
				// 获取天星点数据
				date_data=addDate();
				new AstroTask().execute();
				loadingDialog=LoadingDialog.createDialog(DishesInfoActivity.this);
				loadingDialog.show();
			}
		});
		
		btn_style_minus=(Button) layout_dishes_head.findViewById(R.id.btn_style_minus);
		btn_style_minus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 负增
				// 获取天星点数据
				date_data=minusDate();
				new AstroTask().execute();
				loadingDialog=LoadingDialog.createDialog(DishesInfoActivity.this);
				loadingDialog.show();
			}
		});
		
		btn_01=(Button) layout_dishes_head.findViewById(R.id.btn_01);
		btn_01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Sets dayType to the unit this button currently shows, which is dateResId[1]. For
				// example, with dayType 0 the order is day, year, month, hour, minute, so this
				// button shows year and sets 1. With dayType 1 it shows month and sets 2.
				if(dayType==0){
					dayType=1;
				}else if(dayType==1){
					dayType=2;
				}else if(dayType==2){
					dayType=1;
				}else if(dayType==3){
					dayType=1;
				}else if(dayType==4){
					dayType=1;
				}
				
				// State 2 slides the unit buttons back into the select button and brings back +/-.
				// The select button now shows the new unit.
				setCurrentSelect(2);
			}
		});
		
		btn_02=(Button) layout_dishes_head.findViewById(R.id.btn_02);
		btn_02.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Sets dayType to the unit in dateResId[2]. For example, dayType 1 shows day here,
				// so it sets 0; dayType 3 shows month, so it sets 2.
				if(dayType==0){
					dayType=2;
				}else if(dayType==1){
					dayType=0;
				}else if(dayType==2){
					dayType=0;
				}else if(dayType==3){
					dayType=2;
				}else if(dayType==4){
					dayType=2;
				}
				
				setCurrentSelect(2);
			}
		});
		
		btn_03=(Button) layout_dishes_head.findViewById(R.id.btn_03);
		btn_03.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Sets dayType to the unit in dateResId[3]. This is hour unless hour is already
				// current (dayType 3 or 4 shows day here, giving 0).
				if(dayType==0){
					dayType=3;
				}else if(dayType==1){
					dayType=3;
				}else if(dayType==2){
					dayType=3;
				}else if(dayType==3){
					dayType=0;
				}else if(dayType==4){
					dayType=0;
				}
				
				setCurrentSelect(2);
			}
		});
		
		btn_04=(Button) layout_dishes_head.findViewById(R.id.btn_04);
		btn_04.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Sets dayType to the unit in dateResId[4]. This is minute unless minute is
				// already current, in which case the button shows hour and sets 3.
				if(dayType==0){
					dayType=4;
				}else if(dayType==1){
					dayType=4;
				}else if(dayType==2){
					dayType=4;
				}else if(dayType==3){
					dayType=4;
				}else if(dayType==4){
					dayType=3;
				}
				
				setCurrentSelect(2);
			}
		});
		
		// Applies the current state. After a reload, AstroTask has reset it to 0, so the unit
		// buttons start hidden.
		setCurrentSelect(selectState);
		
		// 返回主页
		Button btn_backhome=(Button) layout_dishes_head.findViewById(R.id.btn_backhome);
		btn_backhome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A page opened with fromType 1 simply closes. Otherwise, after 50ms, it opens the
				// user screen when there is a user, or the chart editor with the first chart data,
				// and then finishes.
				if(fromType==1){
					// 星广之苑过来的，直接回去
					finish();
				}else{
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(user != null){
								Intent intent=new Intent(DishesInfoActivity.this,UserInfoActivity.class);
								intent.putExtra("user", user);
								startActivity(intent);
							}
							else{
								Intent intent=new Intent(DishesInfoActivity.this,EditStarplateActivity.class);
								intent.putExtra("name", name);
								intent.putExtra("date", date);
								intent.putExtra("timezone", timezone);
								intent.putExtra("longitude", longitude);
								intent.putExtra("latitude", latitude);
								startActivity(intent);
							}
							overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
							finish();
						}
					}, 50);
				}
			}
		});
		

		Button btn_share=(Button) layout_dishes_head.findViewById(R.id.btn_share);
		btn_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Scrolls to the top first, so the screenshot taken below starts from the top of
				// the page.
				scrollview.setScrollY(0);
				
				String title="#星盘大师# 最为精准的专业星盘工具 ";
				String url="http://www.starchart-share.example/app/xingpan";
				
				OnekeyShare oks = new OnekeyShare();
				oks.setNotification(R.drawable.ic_launcher, DishesInfoActivity.this.getResources().getString(R.string.app_name));
				oks.setTitle(title);
				oks.setTitleUrl(url);
				oks.setText("#星盘大师# 最为精准的专业星盘工具"+"  http://www.starchart-share.example/app/xingpan");
				oks.setUrl(url);
				oks.setSiteUrl(url);
				oks.setSilent(false);
				
				// The screenshot is written to the cache folder as sharestar.jpg before its path
				// is handed to the share dialog. The file is overwritten on each share.
				Bitmap shareBitmap=ImageTools.takeScreenShot(DishesInfoActivity.this);
				ImageTools.saveBitmap2file(shareBitmap, "sharestar.jpg");
				oks.setImagePath(ImageManager.DEFAULT_CACHE_FOLDER+"sharestar.jpg");
				oks.show(DishesInfoActivity.this);
			}
		});
		
		LinearLayout ll_fast=(LinearLayout) layout_dishes_head.findViewById(R.id.ll_fast);
		ll_fast.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(DishesInfoActivity.this,WebViewActivity.class);
				intent.putExtra("title", "真星座");
				startActivity(intent);
			}
		});
		
		// 单盘和合盘显示样式切换，推运类显示日期调节
		RelativeLayout rl_selectDate=(RelativeLayout) findViewById(R.id.rl_selectDate);
		// Modes 0 to 4 are fixed charts and get the style toggle. Modes 5 and up are progression
		// or transit charts and get the date-step bar instead.
		if(astroState==0||astroState==1||astroState==2||astroState==3||astroState==4){
			btn_style.setVisibility(View.VISIBLE);
			rl_selectDate.setVisibility(View.GONE);
		}else{
			btn_style.setVisibility(View.GONE);
			rl_selectDate.setVisibility(View.VISIBLE);
		}
		
		TextView tv_title=(TextView) layout_dishes_head.findViewById(R.id.tv_title);
		tv_title.setText(astroTypeName[astroState]);
		TextView tv_title_nickname=(TextView) layout_dishes_head.findViewById(R.id.tv_title_nickname);
		// The title shows the first name, or "name和name2" when a second name exists. With no first
		// name, the second name is not shown.
		if(name!=null){
			tv_title_nickname.setText(name);
			if(name2!=null){
				tv_title_nickname.setText(name+"和"+name2);
			}
		}
		
		scrollview=(ObservableScrollView) findViewById(R.id.os_dishes);
		LinearLayout ll_todown=(LinearLayout) layout_dishes_head.findViewById(R.id.ll_todown);
		ll_todown.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the step-by-step scroll that brings the lists into view.
				scrollview.post(runnable);
			}
		});
		
		TextView tv_time=(TextView) layout_dishes_head.findViewById(R.id.tv_time);
		TextView tv_timezone=(TextView) layout_dishes_head.findViewById(R.id.tv_timezone);
		TextView tv_longitude=(TextView) layout_dishes_head.findViewById(R.id.tv_longitude);
		TextView tv_latitude=(TextView) layout_dishes_head.findViewById(R.id.tv_latitude);
		
		TextView tv_time2=(TextView) layout_dishes_head.findViewById(R.id.tv_time2);
		TextView tv_timezone2=(TextView) layout_dishes_head.findViewById(R.id.tv_timezone2);
		TextView tv_longitude2=(TextView) layout_dishes_head.findViewById(R.id.tv_longitude2);
		TextView tv_latitude2=(TextView) layout_dishes_head.findViewById(R.id.tv_latitude2);
		
		TextView tv_time3=(TextView) layout_dishes_head.findViewById(R.id.tv_time3);
		TextView tv_timezone3=(TextView) layout_dishes_head.findViewById(R.id.tv_timezone3);
		
		listView=(ListView) layout_dishes_head.findViewById(R.id.lv_plants);
		listView2=(ListView) layout_dishes_head.findViewById(R.id.lv_plants2);
		listView3=(ListView) layout_dishes_head.findViewById(R.id.lv_plants3);
		listView4=(ListView) layout_dishes_head.findViewById(R.id.lv_plants4);
		
		ll_plantsinfo=(LinearLayout) layout_dishes_head.findViewById(R.id.ll_plantsinfo);
		ll_plantsinfo2=(LinearLayout) layout_dishes_head.findViewById(R.id.ll_plantsinfo2);
		ll_plantsinfo3=(LinearLayout) layout_dishes_head.findViewById(R.id.ll_plantsinfo3);
		ll_plantsinfo4=(LinearLayout) layout_dishes_head.findViewById(R.id.ll_plantsinfo4);
		
		tv_user_01=(TextView) layout_dishes_head.findViewById(R.id.tv_user_01);
		tv_user_02=(TextView) layout_dishes_head.findViewById(R.id.tv_user_02);
		rl_user_02=(RelativeLayout) layout_dishes_head.findViewById(R.id.rl_user_02);
		ll_user_02=(LinearLayout) layout_dishes_head.findViewById(R.id.ll_user_02);
		
		rl_user_03=(RelativeLayout) layout_dishes_head.findViewById(R.id.rl_user_03);
		ll_user_03=(LinearLayout) layout_dishes_head.findViewById(R.id.ll_user_03);
		
		// Each header line is filled only when its value is present. Otherwise the layout's own
		// text stays.
		if(date!=null){
			tv_time.setText("时间： "+StringUtils.manageTime(date));
		}
		
		if(timezone!=null){
			tv_timezone.setText("时区： "+timezone);
		}
		
		if(longitude!=null){
			tv_longitude.setText("经度： "+longitude);
		}
		
		if(latitude!=null){
			tv_latitude.setText("纬度： "+latitude);
		}
		
		// Mode 0 fills all four lists. Modes 1, 5 and 8 show only aspects. Modes 2–4, 6–7 and 9–10
		// fill all four lists and add a second data block. Modes 5–8 hide its coordinates, and
		// modes 9–10 also add a third block.
		if(astroState==0){
			addItem01(listView);
			addItem02(listView2);
			addItem03(listView3);
			addItem04(listView4);
		}else if(astroState==1){
			tv_user_01.setText("第一星盘（内圈）");
			tv_user_02.setText("第二星盘（外圈）");
			
			rl_user_02.setVisibility(View.VISIBLE);
			ll_user_02.setVisibility(View.VISIBLE);
			if(date2!=null){
				tv_time2.setText("时间： "+StringUtils.manageTime(date2));
			}
			
			if(timezone2!=null){
				tv_timezone2.setText("时区： "+timezone2);
			}
			
			if(longitude2!=null){
				tv_longitude2.setText("经度： "+longitude2);
			}
			
			if(latitude2!=null){
				tv_latitude2.setText("纬度： "+latitude2);
			}
			
			ll_plantsinfo.setVisibility(View.GONE);
			ll_plantsinfo2.setVisibility(View.GONE);
			ll_plantsinfo4.setVisibility(View.GONE);
			
			
			addItem03(listView3);
		}else if(astroState==2||astroState==3||astroState==4){
			tv_user_01.setText("第一星盘");
			tv_user_02.setText("第二星盘");
			
			rl_user_02.setVisibility(View.VISIBLE);
			ll_user_02.setVisibility(View.VISIBLE);
			
			if(date2!=null){
				tv_time2.setText("时间： "+StringUtils.manageTime(date2));
			}
			
			if(timezone2!=null){
				tv_timezone2.setText("时区： "+timezone2);
			}
			
			if(longitude2!=null){
				tv_longitude2.setText("经度： "+longitude2);
			}
			
			if(latitude2!=null){
				tv_latitude2.setText("纬度： "+latitude2);
			}
			
			
			
			addItem01(listView);
			addItem02(listView2);
			addItem03(listView3);
			addItem04(listView4);
			
		}else if(astroState==5){
			tv_user_01.setText("第一星盘（内圈）");
			tv_user_02.setText("推运时间");
			
			rl_user_02.setVisibility(View.VISIBLE);
			ll_user_02.setVisibility(View.VISIBLE);
			if(date2!=null){
				tv_time2.setText("时间： "+StringUtils.manageTime(date2));
			}
			
			if(timezone2!=null){
				tv_timezone2.setText("时区： "+timezone2);
			}
			
			tv_longitude2.setVisibility(View.GONE);
			tv_latitude2.setVisibility(View.GONE);
			
			ll_plantsinfo.setVisibility(View.GONE);
			ll_plantsinfo2.setVisibility(View.GONE);
			ll_plantsinfo4.setVisibility(View.GONE);
			
			addItem03(listView3);
		} else if(astroState==6||astroState==7){
			tv_user_01.setText("第一星盘");
			tv_user_02.setText("推运时间");
			
			rl_user_02.setVisibility(View.VISIBLE);
			ll_user_02.setVisibility(View.VISIBLE);
			
			
			if(date2!=null){
				tv_time2.setText("时间： "+StringUtils.manageTime(date2));
			}
			
			if(timezone2!=null){
				tv_timezone2.setText("时区： "+timezone2);
			}
			
			tv_longitude2.setVisibility(View.GONE);
			tv_latitude2.setVisibility(View.GONE);
			
			addItem01(listView);
			addItem02(listView2);
			addItem03(listView3);
			addItem04(listView4);
			
		}else if(astroState==8){
			tv_user_01.setText("第一星盘（内圈）");
			tv_user_02.setText("推运时间");
			
			rl_user_02.setVisibility(View.VISIBLE);
			ll_user_02.setVisibility(View.VISIBLE);
			
			
			if(date2!=null){
				tv_time2.setText("时间： "+StringUtils.manageTime(date2));
			}
			
			if(timezone2!=null){
				tv_timezone2.setText("时区： "+timezone2);
			}
			
			tv_longitude2.setVisibility(View.GONE);
			tv_latitude2.setVisibility(View.GONE);
			
			ll_plantsinfo.setVisibility(View.GONE);
			ll_plantsinfo2.setVisibility(View.GONE);
			ll_plantsinfo4.setVisibility(View.GONE);
			
			addItem03(listView3);
		}else if(astroState==9||astroState==10){
			tv_user_01.setText("第一星盘");
			tv_user_02.setText("推运时间和地点");
			
			rl_user_02.setVisibility(View.VISIBLE);
			ll_user_02.setVisibility(View.VISIBLE);
			
			rl_user_03.setVisibility(View.VISIBLE);
			ll_user_03.setVisibility(View.VISIBLE);
			
			if(date2!=null){
				tv_time2.setText("时间： "+StringUtils.manageTime(date2));
			}
			
			if(timezone2!=null){
				tv_timezone2.setText("时区： "+timezone2);
			}
			
			if(longitude2!=null){
				tv_longitude2.setText("经度： "+longitude2);
			}
			
			if(latitude2!=null){
				tv_latitude2.setText("纬度： "+latitude2);
			}
			
			// astro.getdate() must be a numeric millisecond timestamp, or parseLong throws. It is
			// formatted in the device's default zone, while the label next to it always says
			// GMT+08:00.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(Long.parseLong(astro.getdate()));
			String timeText = sdf.format(calendar.getTime());
			
			tv_time3.setText("时间： "+timeText);
			tv_timezone3.setText("时区： GMT+08:00");
			
			addItem01(listView);
			addItem02(listView2);
			addItem03(listView3);
			addItem04(listView4);
		}
	}
	
	/**
	 * Rebuilds dateResId from dayType so that index 0 is the current unit, followed by the others
	 * in the order year, month, day, hour, minute. For example, dayType 3 gives hour, year, month,
	 * day, minute. State 0 hides the unit buttons without animation; 1 and 2 animate between them
	 * and +/-.
	 */
	private void setCurrentSelect(int selectState){
		
		switch (selectState) {
		case 0:
			btn_01.setVisibility(View.GONE);
			btn_02.setVisibility(View.GONE);
			btn_03.setVisibility(View.GONE);
			btn_04.setVisibility(View.GONE);
			
			switch (dayType) {
			case 0:
				dateResId= new int[]{R.drawable.bt_day,R.drawable.bt_year,R.drawable.bt_month,R.drawable.bt_hour,R.drawable.bt_minute};
				break;
			case 1:
				dateResId= new int[]{R.drawable.bt_year,R.drawable.bt_month,R.drawable.bt_day,R.drawable.bt_hour,R.drawable.bt_minute};
				break;
			case 2:
				dateResId= new int[]{R.drawable.bt_month,R.drawable.bt_year,R.drawable.bt_day,R.drawable.bt_hour,R.drawable.bt_minute};
				break;
			case 3:
				dateResId= new int[]{R.drawable.bt_hour,R.drawable.bt_year,R.drawable.bt_month,R.drawable.bt_day,R.drawable.bt_minute};
				break;
			case 4:
				dateResId= new int[]{R.drawable.bt_minute,R.drawable.bt_year,R.drawable.bt_month,R.drawable.bt_day,R.drawable.bt_hour};
				break;
			default:
				break;
			}
			
			btn_style_select.setBackgroundResource(dateResId[0]);
			btn_01.setBackgroundResource(dateResId[1]);
			btn_02.setBackgroundResource(dateResId[2]);
			btn_03.setBackgroundResource(dateResId[3]);
			btn_04.setBackgroundResource(dateResId[4]);
			
			// The parameter shadows the field, so the new state has to be written through this.
			this.selectState=0;
			break;
		case 1:
			setToBottom(btn_style_add);
			setToBottom(btn_style_minus);
			
			setToTop(btn_01);
			setToTop(btn_02);
			setToTop(btn_03);
			setToTop(btn_04);
			
			switch (dayType) {
			case 0:
				dateResId= new int[]{R.drawable.bt_day,R.drawable.bt_year,R.drawable.bt_month,R.drawable.bt_hour,R.drawable.bt_minute};
				break;
			case 1:
				dateResId= new int[]{R.drawable.bt_year,R.drawable.bt_month,R.drawable.bt_day,R.drawable.bt_hour,R.drawable.bt_minute};
				break;
			case 2:
				dateResId= new int[]{R.drawable.bt_month,R.drawable.bt_year,R.drawable.bt_day,R.drawable.bt_hour,R.drawable.bt_minute};
				break;
			case 3:
				dateResId= new int[]{R.drawable.bt_hour,R.drawable.bt_year,R.drawable.bt_month,R.drawable.bt_day,R.drawable.bt_minute};
				break;
			case 4:
				dateResId= new int[]{R.drawable.bt_minute,R.drawable.bt_year,R.drawable.bt_month,R.drawable.bt_day,R.drawable.bt_hour};
				break;
			default:
				break;
			}
			
			btn_style_select.setBackgroundResource(dateResId[0]);
			btn_01.setBackgroundResource(dateResId[1]);
			btn_02.setBackgroundResource(dateResId[2]);
			btn_03.setBackgroundResource(dateResId[3]);
			btn_04.setBackgroundResource(dateResId[4]);
			
			
			
			this.selectState=1;
			break;
			
		case 2:
			setToTop(btn_style_add);
			setToTop(btn_style_minus);
			
			setToBottom(btn_01);
			setToBottom(btn_02);
			setToBottom(btn_03);
			setToBottom(btn_04);
			
			switch (dayType) {
			case 0:
				dateResId= new int[]{R.drawable.bt_day,R.drawable.bt_year,R.drawable.bt_month,R.drawable.bt_hour,R.drawable.bt_minute};
				break;
			case 1:
				dateResId= new int[]{R.drawable.bt_year,R.drawable.bt_month,R.drawable.bt_day,R.drawable.bt_hour,R.drawable.bt_minute};
				break;
			case 2:
				dateResId= new int[]{R.drawable.bt_month,R.drawable.bt_year,R.drawable.bt_day,R.drawable.bt_hour,R.drawable.bt_minute};
				break;
			case 3:
				dateResId= new int[]{R.drawable.bt_hour,R.drawable.bt_year,R.drawable.bt_month,R.drawable.bt_day,R.drawable.bt_minute};
				break;
			case 4:
				dateResId= new int[]{R.drawable.bt_minute,R.drawable.bt_year,R.drawable.bt_month,R.drawable.bt_day,R.drawable.bt_hour};
				break;
			default:
				break;
			}
			
			
			
			btn_style_select.setBackgroundResource(dateResId[0]);
			btn_01.setBackgroundResource(dateResId[1]);
			btn_02.setBackgroundResource(dateResId[2]);
			btn_03.setBackgroundResource(dateResId[3]);
			btn_04.setBackgroundResource(dateResId[4]);
			
			this.selectState=2;
			
			break;
			
		default:
			break;
	
		}
		// Labels are redrawn after every change, because each button's unit depends on the
		// dateResId just chosen.
		labelDateButtons();
	}
	
	// 时间单位按钮的背景图只是色块，写上它代表的单位
	private void labelDateButtons() {
		Button[] buttons = { btn_style_select, btn_01, btn_02, btn_03, btn_04 };
		int[] units = { R.drawable.bt_year, R.drawable.bt_month, R.drawable.bt_day, R.drawable.bt_hour, R.drawable.bt_minute };
		for (int i = 0; i < buttons.length; i++) {
			for (int j = 0; j < units.length; j++) {
				if (dateResId[i] == units[j]) {
					buttons[i].setText("年月日时分".substring(j, j + 1));
				}
			}
		}
	}
	
	// 上下切换动画
	private void setToBottom(View view){
		
		AnimationSet set = new AnimationSet(true);
		// Moves the view from its own spot to the select button's position while fading it out.
		// getX and getY are layout positions, so the distance is only meaningful once the views
		// are laid out.
		TranslateAnimation tranAnim = new TranslateAnimation(0,btn_style_select.getX()-view.getX(),0,btn_style_select.getY()-view.getY());
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		set.addAnimation(tranAnim);
		set.addAnimation(alpha);
		set.setDuration(200);
		set.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_interpolator));   
		set.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The view is removed from layout only when the animation ends, so it stays
				// visible while it slides.
				view.setVisibility(View.GONE);
			}
		});
		
		view.startAnimation(set);
	}
	
	private void setToTop(View view){
		
		
		AnimationSet set = new AnimationSet(true);
		// The reverse of setToBottom: starts at the select button's position and slides back to
		// the view's own spot while fading in.
		TranslateAnimation tranAnim = new TranslateAnimation(btn_style_select.getX()-view.getX(),0,btn_style_select.getY()-view.getY(),0);
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		set.addAnimation(tranAnim);
		set.addAnimation(alpha);
		set.setDuration(200);
		set.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_interpolator));   
		set.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Visibility is set only at the end, on the same timing as setToBottom.
				view.setVisibility(View.VISIBLE);
			}
		});
		
		view.startAnimation(set);
	}
	
	// 自动滚动的视图
	private final Handler mHandler = new Handler();
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			
			// Distance left to scroll until the full-screen header has moved out of view. It is
			// measured before this step's scroll.
			int deltaY=StarLanguageApp.SCREEN_HEIGHT-scrollview.getScrollY();
			
			if(deltaY>0){
				// Scrolls at most 30px per pass. On a 1920px-tall screen from scrollY 0, that
				// takes 64 passes, the last landing exactly at 1920.
				if(deltaY>=30){
					scrollview.scrollBy(0, 30);
				}else{
					scrollview.scrollBy(0, deltaY);
				}
				if(deltaY<=0){
					scrollview.setScrollY(StarLanguageApp.SCREEN_HEIGHT);
					Thread.currentThread().interrupt();
			    }else{
			    	// Reposts with zero delay, so each step runs after the pending frame work on
			    	// the main thread. The loop stops on the first pass where the distance is zero
			    	// or less.
			    	mHandler.postDelayed(this, 0);
			    }
			}
			
		}
	};

	// 获取所在宫位的序号，找不到返回-1
	
	private int getGongIndex(double houseLongitudes){
		for(int i=0;i<astro.getHouseLongitudes().length;i++){
			double mHouses=astro.getHouseLongitudes()[i];
			double mHouses2;
			if(i==astro.getHouseLongitudes().length-1){
				mHouses2=astro.getHouseLongitudes()[0];
			}else{
				mHouses2=astro.getHouseLongitudes()[i+1];
			}
			
			// The longitude is at or past the start cusp. It belongs here if it is below the next
			// cusp, or if this house crosses 0° and the longitude is past the wrap.
			if(houseLongitudes>=mHouses){
				if(houseLongitudes<mHouses2){
					return i;
				}else{
					if(mHouses>mHouses2){
						if(houseLongitudes>mHouses2){
							return i;
						}
					}
					
					if(mHouses2==0){
						return i;
					}
				}
			}else{
				// The longitude is before the start cusp. It can still belong here when the house
				// crosses 0° and the longitude lies on the far side of the wrap, below the next
				// cusp.
				if(houseLongitudes<mHouses2){
					if(mHouses2<mHouses){
						return i;
					}
				}
			}
		}
		// No house matched. addItem02 then skips the object.
		return -1;
	}
	
	// 添加行星所在星座
	public void addItem01(ListView layout_dishes_head){
		List<SendData> list=new ArrayList<SendData>();
		objects=new ArrayList<Objects>();
		
		for(int i=0;i<astro.getObjects().length;i++){
			Objects mObjects=astro.getObjects()[i];
			SendData toData=new SendData();
			
			if(!LogicCorres.getStarName(mObjects.getname(),astroState).equals("")){
				toData.setImageData(LogicCorres.getPlanetIcon(mObjects.getname(),astroState));
				toData.setItemShowOne(LogicCorres.getStarName(mObjects.getname(),astroState));
				toData.setItemShowTwo(LogicCorres.getConsAngle(mObjects.getposition()));
				
				
				if(!mObjects.getprograde()){
					toData.setItemShowThree("逆行");
				}
				
				objects.add(astro.getObjects()[i]);
				list.add(toData);
			}
		}
		
		showItemAdapter=new ShowItemAdapter(this);
		showItemAdapter.addList(list);
		// The parameter is the ListView itself. A view's findViewById matches its own id, so this
		// resolves to that same list.
		listView=(ListView) layout_dishes_head.findViewById(R.id.lv_plants);
		// Sets the list to the full height of its rows (46dp each, minus 1px) so that it shows
		// every row inside the scroll view without scrolling itself. For example, 12 rows give
		// dip2px(552) minus 1.
		listView.setLayoutParams(new LinearLayout.LayoutParams(StarLanguageApp.SCREEN_WIDTH,SystemOrder.dip2px(this, list.size()*46)-1));
		listView.setAdapter(showItemAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent=new Intent();
				
				// Only mode 0 opens the planet description, passing the star name and sign
				// position. Every other mode opens the fixed "私人占星师" page.
				if(astroState==0){
					intent=new Intent(DishesInfoActivity.this,DishesDescribeActivity.class);
					intent.putExtra("astro", astro);
					intent.putExtra("type", 0);
					intent.putExtra("star", objects.get(position).getname());
					intent.putExtra("cons", objects.get(position).getposition());
					intent.putExtra("nickname", name);
					intent.putExtra("nickname2", name2);
				}else{
					intent=new Intent(DishesInfoActivity.this,StargazerActivity.class);
					intent.putExtra("title", "私人占星师");
					intent.putExtra("url", "http://www.starchart-share.example/pages/private_astrologer.html");
				}
				
				
				startActivity(intent);
				
			}
		});
		
		list.clear();
	}
	
	// 添加行星所在宫位
	private void addItem02(ListView layout_dishes_head){
		List<SendData> list=new ArrayList<SendData>();
		
		gong_site=new ArrayList<String>();
		
		for(int i=0;i<astro.getObjects().length;i++){
			Objects mObjects=astro.getObjects()[i];
			SendData toData=new SendData();
			
			int ii=getGongIndex(mObjects.getlongitude());
			
			if(!LogicCorres.getStarName(mObjects.getname(),astroState).equals("")&&ii!=-1){
				if(ii+1<10){
					// These matches use the one-argument getStarName and compare against names
					// padded with trailing spaces. The padding must match what that method
					// returns, or an angle falls through to its computed house.
					if(LogicCorres.getStarName(mObjects.getname()).equals("上升    ")){
						toData.setImageData(LogicCorres.getPlanetIcon(mObjects.getname(),astroState));
						toData.setItemShowOne(LogicCorres.getStarName(mObjects.getname(),astroState));
						toData.setItemShowTwo("第1宫");
						gong_site.add("第1宫");
					}else if(LogicCorres.getStarName(mObjects.getname()).equals("下降    ")){
						toData.setImageData(LogicCorres.getPlanetIcon(mObjects.getname(),astroState));
						toData.setItemShowOne(LogicCorres.getStarName(mObjects.getname(),astroState));
						toData.setItemShowTwo("第7宫");
						gong_site.add("第7宫");
					}else if(LogicCorres.getStarName(mObjects.getname()).equals("天顶    ")){
						toData.setImageData(LogicCorres.getPlanetIcon(mObjects.getname(),astroState));
						toData.setItemShowOne(LogicCorres.getStarName(mObjects.getname(),astroState));
						toData.setItemShowTwo("第10宫");
						gong_site.add("第10宫");
					}else if(LogicCorres.getStarName(mObjects.getname()).equals("天底    ")){
						toData.setImageData(LogicCorres.getPlanetIcon(mObjects.getname(),astroState));
						toData.setItemShowOne(LogicCorres.getStarName(mObjects.getname(),astroState));
						toData.setItemShowTwo("第4宫");
						gong_site.add("第4宫");
					}else{
						toData.setImageData(LogicCorres.getPlanetIcon(mObjects.getname(),astroState));
						toData.setItemShowOne(LogicCorres.getStarName(mObjects.getname(),astroState));
						toData.setItemShowTwo("第"+(ii+1)+"宫");
						gong_site.add("第"+(ii+1)+"宫");
					}
				}else{
					if(LogicCorres.getStarName(mObjects.getname()).equals("上升    ")){
						toData.setImageData(LogicCorres.getPlanetIcon(mObjects.getname(),astroState));
						toData.setItemShowOne(LogicCorres.getStarName(mObjects.getname(),astroState));
						toData.setItemShowTwo("第1宫");
						gong_site.add("第1宫");
					}else if(LogicCorres.getStarName(mObjects.getname()).equals("下降    ")){
						toData.setImageData(LogicCorres.getPlanetIcon(mObjects.getname(),astroState));
						toData.setItemShowOne(LogicCorres.getStarName(mObjects.getname(),astroState));
						toData.setItemShowTwo("第7宫");
						gong_site.add("第7宫");
					}else if(LogicCorres.getStarName(mObjects.getname()).equals("天顶    ")){
						toData.setImageData(LogicCorres.getPlanetIcon(mObjects.getname(),astroState));
						toData.setItemShowOne(LogicCorres.getStarName(mObjects.getname(),astroState));
						toData.setItemShowTwo("第10宫");
						gong_site.add("第10宫");
					}else if(LogicCorres.getStarName(mObjects.getname()).equals("天底    ")){
						toData.setImageData(LogicCorres.getPlanetIcon(mObjects.getname(),astroState));
						toData.setItemShowOne(LogicCorres.getStarName(mObjects.getname(),astroState));
						toData.setItemShowTwo("第4宫");
						gong_site.add("第4宫");
					}else{
						toData.setImageData(LogicCorres.getPlanetIcon(mObjects.getname(),astroState));
						toData.setItemShowOne(LogicCorres.getStarName(mObjects.getname(),astroState));
						toData.setItemShowTwo("第"+(ii+1)+"宫");
						gong_site.add("第"+(ii+1)+"宫");
					}
				}
				list.add(toData);
			}
		}
		
		showItemAdapter=new ShowItemAdapter(this);
		showItemAdapter.addList(list);
		listView2=(ListView) layout_dishes_head.findViewById(R.id.lv_plants2);
		listView2.setLayoutParams(new LinearLayout.LayoutParams(StarLanguageApp.SCREEN_WIDTH,SystemOrder.dip2px(this, list.size()*46)-1));
		listView2.setAdapter(showItemAdapter);
		listView2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Reads objects, which addItem01 fills. initView calls addItem01 before this
				// method in every mode that shows this list.
				Intent intent=new Intent();
				if(astroState==0){
					intent=new Intent(DishesInfoActivity.this,DishesDescribeActivity.class);
					intent.putExtra("astro", astro);
					intent.putExtra("type", 1);
					intent.putExtra("star", objects.get(position).getname());
					intent.putExtra("cons", gong_site.get(position));
					intent.putExtra("nickname", name);
					intent.putExtra("nickname2", name2);
				}else{
					intent=new Intent(DishesInfoActivity.this,StargazerActivity.class);
					intent.putExtra("title", "私人占星师");
					intent.putExtra("url", "http://www.starchart-share.example/pages/private_astrologer.html");
				}
				
				startActivity(intent);
				
			}
		});
		
		list.clear();
	}
	
	// 添加相位
	private void addItem03(ListView layout_dishes_head){
		List<SendData> list=new ArrayList<SendData>();
		xiang_site=new ArrayList<String>();
		aspects=new ArrayList<Aspects>();
		
		String name_one,name_two;
		
		for(int iii=0;iii<astro.getAspects().length;iii++){
			Aspects mAspects=astro.getAspects()[iii];
			SendData toData=new SendData();
			
			if(!mAspects.getplanetA().equals("Juno")&&!mAspects.getplanetA().equals("Desc")&&
					!mAspects.getplanetA().equals("IC")&&!mAspects.getplanetA().equals("MC")&&
					!mAspects.getplanetA().equals("Asc")&&!mAspects.getplanetB().equals("Juno")&&
					!mAspects.getplanetB().equals("Desc")&&!mAspects.getplanetB().equals("IC")&&
					!mAspects.getplanetB().equals("MC")&&!mAspects.getplanetB().equals("Asc")){
				
				if(mAspects.getangle()==0){
					name_one=LogicCorres.getStarName(mAspects.getplanetA());
					name_two=LogicCorres.getStarName(mAspects.getplanetB());
					//合相
					if(name_one.length()>0&&name_two.length()>0){
						toData.setItemShowOne(name_one);
						toData.setItemShowTwo(name_two);
						toData.setItemShowThree("合相");
						list.add(toData);
						aspects.add(astro.getAspects()[iii]);
						xiang_site.add("合相");
					}
				}else if(mAspects.getangle()==60){
					name_one=LogicCorres.getStarName(mAspects.getplanetA());
					name_two=LogicCorres.getStarName(mAspects.getplanetB());
					// 半拱相
					if(name_one.length()>0&&name_two.length()>0){
						toData.setItemShowOne(name_one);
						toData.setItemShowTwo(name_two);
						toData.setItemShowThree("半拱相");
						list.add(toData);
						aspects.add(astro.getAspects()[iii]);
						xiang_site.add("半拱相");
					}
				}else if(mAspects.getangle()==90){
					name_one=LogicCorres.getStarName(mAspects.getplanetA());
					name_two=LogicCorres.getStarName(mAspects.getplanetB());
					// 刑相
					if(name_one.length()>0&&name_two.length()>0){
						toData.setItemShowOne(name_one);
						toData.setItemShowTwo(name_two);
						toData.setItemShowThree("刑相");
						list.add(toData);
						aspects.add(astro.getAspects()[iii]);
						xiang_site.add("刑相");
					}
				}else if(mAspects.getangle()==120){
					name_one=LogicCorres.getStarName(mAspects.getplanetA());
					name_two=LogicCorres.getStarName(mAspects.getplanetB());
					// 拱相
					if(name_one.length()>0&&name_two.length()>0){
						toData.setItemShowOne(name_one);
						toData.setItemShowTwo(name_two);
						toData.setItemShowThree("拱相");
						list.add(toData);
						aspects.add(astro.getAspects()[iii]);
						xiang_site.add("拱相");
					}
				}else if(mAspects.getangle()==180){
					name_one=LogicCorres.getStarName(mAspects.getplanetA());
					name_two=LogicCorres.getStarName(mAspects.getplanetB());
					// 冲相
					if(name_one.length()>0&&name_two.length()>0){
						toData.setItemShowOne(name_one);
						toData.setItemShowTwo(name_two);
						toData.setItemShowThree("冲相");
						list.add(toData);
						aspects.add(astro.getAspects()[iii]);
						xiang_site.add("冲相");
					}
				}
			}
		}
		
		showItemAdapter=new ShowItemAdapter(this);
		showItemAdapter.addList(list);
		listView3=(ListView) layout_dishes_head.findViewById(R.id.lv_plants3);
		listView3.setLayoutParams(new LinearLayout.LayoutParams(StarLanguageApp.SCREEN_WIDTH,SystemOrder.dip2px(this, list.size()*46)-1));
		listView3.setAdapter(showItemAdapter);
		listView3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent=new Intent();
				
				// Modes 0 and 1 open the aspect description, with both point names and the aspect
				// label. Other modes open the fixed page.
				if(astroState==0||astroState==1){
					intent=new Intent(DishesInfoActivity.this,DishesDescribeActivity.class);
					intent.putExtra("astro", astro);
					intent.putExtra("type", 2);
					intent.putExtra("star", aspects.get(position).getplanetA());
					intent.putExtra("cons", aspects.get(position).getplanetB());
					intent.putExtra("thr", xiang_site.get(position));
					intent.putExtra("nickname", name);
					intent.putExtra("nickname2", name2);
				}else{
					intent=new Intent(DishesInfoActivity.this,StargazerActivity.class);
					intent.putExtra("title", "私人占星师");
					intent.putExtra("url", "http://www.starchart-share.example/pages/private_astrologer.html");
				}
				
				
				startActivity(intent);
				
			}
		});
		
		list.clear();
	}
	
	// 添加宫位情况
	private void addItem04(ListView layout_dishes_head){
		List<SendData> list=new ArrayList<SendData>();
		
		for(int i=0;i<astro.getHouses().length;i++){
			String mHouses=astro.getHouses()[i];
			SendData toData=new SendData();
			
			if(i+1<10){
				toData.setItemShowOne("第"+(i+1)+"宫  ");
				toData.setItemShowTwo(LogicCorres.getConsAngle(mHouses));
			}else{
				toData.setItemShowOne("第"+(i+1)+"宫  ");
				toData.setItemShowTwo(LogicCorres.getConsAngle(mHouses));
			}
			
			list.add(toData);
		}
		
		showItemAdapter=new ShowItemAdapter(this);
		showItemAdapter.addList(list);
		listView4=(ListView) layout_dishes_head.findViewById(R.id.lv_plants4);
		listView4.setLayoutParams(new LinearLayout.LayoutParams(StarLanguageApp.SCREEN_WIDTH,SystemOrder.dip2px(this, list.size()*46)-1));
		listView4.setAdapter(showItemAdapter);
		
		list.clear();
	}
	
	
	// 正加时间
	public String addDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String start = date_data;

		long timeStart = 0;
		try {
			timeStart = sdf.parse(start).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}

		String[] dateArray = date_data.substring(0, date_data.indexOf(" "))
				.split("-");

		switch (dayType) {
		case 0:
			
			timeStart = timeStart + (long) 24 * 3600 * 1000;
			break;
			
		case 1:

			// 判断是否为闰年 2月29天
			if ((Integer.parseInt(dateArray[0]) + (Integer.parseInt(dateArray[1]) > 2 ? 1 : 0)) % 4 == 0) {
				timeStart = timeStart + (long) 24 * 3600 * 1000;
			}
			timeStart = timeStart + (long) 365 * 24 * 3600 * 1000;
			break;
			
		case 2:

			// The month step is 30 days plus a per-month correction, capping the day at the next
			// month's length. For example, 2023-01-31 (not a leap year): 31−28 gives −3 days, then
			// +1 and +30, a net 28 days, giving 2023-02-28.
			int month = Integer.parseInt(dateArray[1]);

			switch (month) {
			case 1:
				// 31天特殊情况 2月29\28日
				if (Integer.parseInt(dateArray[0]) % 4 == 0) {
					if (Integer.parseInt(dateArray[2]) - 29 > 0) {
						timeStart = timeStart - (long) 24 * 3600 * 1000
								* (Integer.parseInt(dateArray[2]) - 29);
					}
					timeStart = timeStart + (long) 24 * 3600 * 1000;
				} else {

					if (Integer.parseInt(dateArray[2]) - 28 > 0) {
						timeStart = timeStart - (long) 24 * 3600 * 1000
								* (Integer.parseInt(dateArray[2]) - 28);
					}

					timeStart = timeStart + (long) 24 * 3600 * 1000;
				}
				break;
			case 2:

				// February to March: 30 days minus 2 (minus 1 in a leap year), so that 2023-02-10
				// becomes 2023-03-10.
				if (Integer.parseInt(dateArray[0]) % 4 == 0) {
					timeStart = timeStart - (long) 24 * 3600 * 1000;
				} else {
					timeStart = timeStart - (long) 24 * 2 * 3600 * 1000;
				}
				break;
			case 3:

				if (Integer.parseInt(dateArray[2]) - 30 > 0) {
					timeStart = timeStart - (long) 24 * 3600 * 1000
							* (Integer.parseInt(dateArray[2]) - 30);
				}
				// Thirty-one-day months are followed by 30-day ones, so the day is capped at 30
				// and one day is added to span 31. For example, 03-31 goes −1 +1 +30 to 04-30.
				timeStart = timeStart + (long) 24 * 3600 * 1000;
				break;
			case 4:
				// 下月31天
				break;
			case 5:

				if (Integer.parseInt(dateArray[2]) - 30 > 0) {
					timeStart = timeStart - (long) 24 * 3600 * 1000
							* (Integer.parseInt(dateArray[2]) - 30);
				}
				timeStart = timeStart + (long) 24 * 3600 * 1000;
				break;
			case 6:
				// 下月31天
				break;
			case 7:

				timeStart = timeStart + (long) 24 * 3600 * 1000;
				break;
			case 8:
				// 31天
				if (Integer.parseInt(dateArray[2]) - 30 > 0) {
					timeStart = timeStart - (long) 24 * 3600 * 1000
							* (Integer.parseInt(dateArray[2]) - 30);
				}
				timeStart = timeStart + (long) 24 * 3600 * 1000;
				break;
			case 9:
				// 下月31天
				break;
			case 10:

				if (Integer.parseInt(dateArray[2]) - 30 > 0) {
					timeStart = timeStart - (long) 24 * 3600 * 1000
							* (Integer.parseInt(dateArray[2]) - 30);
				}

				timeStart = timeStart + (long) 24 * 3600 * 1000;
				break;
			case 11:
				// 下月31天
				break;
			case 12:

				timeStart = timeStart + (long) 24 * 3600 * 1000;

				break;
			}

			timeStart = timeStart + (long) 30 * 24 * 3600 * 1000;
			break;
			
		case 3:
			
			timeStart = timeStart + (long) 3600 * 1000;

			break;
		case 4:
			
			timeStart = timeStart + (long) 60 * 1000;

			break;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeStart);
		return sdf.format(calendar.getTime());
	}

	// 负加时间
	public String minusDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String start = date_data;

		long timeStart = 0;
		try {
			timeStart = sdf.parse(start).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}

		String[] dateArray; 

		// 判断每月天数
		dateArray = date_data.substring(0, date_data.indexOf(" "))
				.split("-");
		
		switch (dayType) {
			case 0:
				timeStart = timeStart - (long) 24 * 3600 * 1000;
				break;
			case 1:

				// 判断是否为闰年 2月29天
				if ((Integer.parseInt(dateArray[0]) + (Integer.parseInt(dateArray[1]) > 2 ? 1 : 0)) % 4 == 1) {
					timeStart = timeStart - (long) 24 * 3600 * 1000;
				}
				timeStart = timeStart - (long) 365 * 24 * 3600 * 1000;
				break;
			case 2:

				int month = Integer.parseInt(dateArray[1]);
				// The month step is −30 days plus a correction for the previous month's length.
				// For example, 2023-03-31 (not a leap year): 31−28 gives −3, +2 days, then −30, a
				// net −31, giving 2023-02-28. 2023-05-31 gives −1 and −30, landing on 04-30.
				switch (month) {
				case 1:
					timeStart = timeStart - (long) 24 * 3600 * 1000;

					break;
				case 2:

					timeStart = timeStart - (long) 24 * 3600 * 1000;
					break;
				case 3:
					// 31天特殊情况 2月29\28日
					if (Integer.parseInt(dateArray[0]) % 4 == 0) {
						if (Integer.parseInt(dateArray[2]) - 29 > 0) {
							timeStart = timeStart - (long) 24 * 3600 * 1000
									* (Integer.parseInt(dateArray[2]) - 29);
						}

						timeStart = timeStart + (long) 24 * 3600 * 1000;
					} else {
						// 28天
						if (Integer.parseInt(dateArray[2]) - 28 > 0) {
							timeStart = timeStart - (long) 24 * 3600 * 1000
									* (Integer.parseInt(dateArray[2]) - 28);
						}

						timeStart = timeStart + (2 * 24 * 3600 * 1000);
					}
					break;
				case 4:
					timeStart = timeStart - (long) 24 * 3600 * 1000;

					break;
				case 5:

					// 30天
					if (Integer.parseInt(dateArray[2]) - 30 > 0) {
						timeStart = timeStart - (long) 24 * 3600 * 1000
								* (Integer.parseInt(dateArray[2]) - 30);
					}
					break;
				case 6:
					timeStart = timeStart - (long) 24 * 3600 * 1000;
					break;
				case 7:

					// 30天
					if (Integer.parseInt(dateArray[2]) - 30 > 0) {
						timeStart = timeStart - (long) 24 * 3600 * 1000
								* (Integer.parseInt(dateArray[2]) - 30);
					}
					break;
				case 8:
					timeStart = timeStart - (long) 24 * 3600 * 1000;
					break;
				case 9:
					timeStart = timeStart - (long) 24 * 3600 * 1000;
					break;
				case 10:

					// 30天
					if (Integer.parseInt(dateArray[2]) - 30 > 0) {
						timeStart = timeStart - (long) 24 * 3600 * 1000
								* (Integer.parseInt(dateArray[2]) - 30);
					}
					break;
				case 11:
					timeStart = timeStart - (long) 24 * 3600 * 1000;
					break;
				case 12:
					// 30天
					if (Integer.parseInt(dateArray[2]) - 30 > 0) {
						timeStart = timeStart - (long) 24 * 3600 * 1000
								* (Integer.parseInt(dateArray[2]) - 30);
					}
					break;
				}

				timeStart = timeStart - (long) 30 * 24 * 3600 * 1000;
				break;
			case 3:
				
				timeStart = timeStart - (long) 3600 * 1000;
				break;
				
			case 4:
				
				timeStart = timeStart - (long) 60 * 1000;
				break;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeStart);
		return sdf.format(calendar.getTime());
	}
	
	// 解析星盘
	class AstroTask extends AsyncTask<String, Void, Result<Astro>> {
		
		@Override
		protected Result<Astro> doInBackground(String... params) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			// 时间戳
			paramsMap.put("date", user.getBirthdt() + " " + user.getBirthtm());
			
			String value=user.getBirthtz();
			
			// The offset must be an integer string, or parseInt throws. For example, "8" gives
			// GMT+08:00, "10" gives GMT+10:00, "-5" gives GMT-05:00 and "-10" gives GMT-10:00.
			if(Integer.parseInt(value)>=0){
				if(value.length()<2){
					paramsMap.put("timezone", "GMT+0" + value + ":00");
				}else{
					paramsMap.put("timezone", "GMT+" + value + ":00");
				}
			}else{
				if(value.length()<3){
					paramsMap.put("timezone", "GMT" + value.substring(0,1)+"0"+ value.substring(1,2) + ":00");
				}else{
					paramsMap.put("timezone", "GMT" + value + ":00");
				}
			}
			
			// 经纬度
			String timeLaStr=String.valueOf(user.getBirthla());
			String timeLoStr=String.valueOf(user.getBirthlg());

			paramsMap.put("longitude", timeLoStr);
			paramsMap.put("latitude", timeLaStr);

			paramsMap.put("dateB", date_data);
			paramsMap.put("timezoneB", timezone_data);
			paramsMap.put("longitudeB", longitude_data);
			paramsMap.put("latitudeB", latitude_data);

			paramsMap.put("cmtType", "xingpan");
			
			if(astroState==5){
				
			}else if(astroState==6){
				paramsMap.put("chartType", "progress");
				paramsMap.put("chartSubType", "year");
			}else if(astroState==7){
				paramsMap.put("chartType", "progress");
				paramsMap.put("chartSubType", "month");
			}else if(astroState==8){
				paramsMap.put("chartType", "progresscom");
				paramsMap.put("chartSubType", "year");
			}else if(astroState==9){
				paramsMap.put("chartType", "transreturn");
				paramsMap.put("chartSubType", "sun");
			}else if(astroState==10){
				paramsMap.put("chartType", "transreturn");
				paramsMap.put("chartSubType", "moon");
			}
			
			return DishesService.astro(paramsMap);
		}

		@Override
		protected void onPostExecute(Result<Astro> result) {
			super.onPostExecute(result);
			
			if(loadingDialog != null){
				loadingDialog.dismiss();
			}
			
			// On success, it swaps in the new chart, shows the stepped date as date2, resets the
			// unit bar to state 0 and rebuilds the page. On failure, it shows the server message
			// and leaves the current page as it is.
			if (result.isSuccess()) {
				
				astro=result.getReturnObj();
				
				date2=date_data;
				
				selectState=0;
				
				initView();
			} else {
				Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	// 解析单个星盘
	class AstroTaskSingle extends AsyncTask<String, Void, Result<Astro>> {
		
		@Override
		protected Result<Astro> doInBackground(String... params) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			// 时间戳
			paramsMap.put("date", user.getBirthdt() + " " + user.getBirthtm());
			
			String value=user.getBirthtz();
			if(Integer.parseInt(value)>=0){
				if(value.length()<2){
					paramsMap.put("timezone", "GMT+0" + value + ":00");
				}else{
					paramsMap.put("timezone", "GMT+" + value + ":00");
				}
			}else{
				if(value.length()<3){
					paramsMap.put("timezone", "GMT" + value.substring(0,1)+"0"+ value.substring(1,2) + ":00");
				}else{
					paramsMap.put("timezone", "GMT" + value + ":00");
				}
			}
			
			// 经纬度
			String timeLaStr=String.valueOf(user.getBirthla());
			String timeLoStr=String.valueOf(user.getBirthlg());
			paramsMap.put("longitude", timeLoStr);
			paramsMap.put("latitude", timeLaStr);
			
			paramsMap.put("cmtType", "xingpan");
			
			return DishesService.astro(paramsMap);	
		}

		@Override
		protected void onPostExecute(Result<Astro> result) {
			super.onPostExecute(result);
			
			if(loadingDialog != null){
				loadingDialog.dismiss();
			}
			
			if (result.isSuccess()) {
				astro=result.getReturnObj();
				
				// Fills the first-chart header fields from user, because this path had no extras
				// for them.
				name=user.getAcc();
				// 时间
				date=user.getBirthdt() + " " + user.getBirthtm();
				String value=user.getBirthtz();
				if(Integer.parseInt(value)>=0){
					if(value.length()<2){
						timezone="GMT+0" + value + ":00";
					}else{
						timezone="GMT+" + value + ":00";
					}
				}else{
					if(value.length()<3){
						timezone="GMT" + value.substring(0,1)+"0"+ value.substring(1,2) + ":00";
					}else{
						timezone="GMT" + value + ":00";
					}
				}
				
				// Converts the decimal coordinate with cen2sex, using the absolute value, and adds
				// a hemisphere letter. For example, −73.9 becomes cen2sex("73.9") plus "W". A
				// value of exactly 0 gets W or S.
				if(user.getBirthlg()>0){
					longitude=StringUtils.cen2sex(String.valueOf(user.getBirthlg()))+"E";
				}else{
					longitude=StringUtils.cen2sex(String.valueOf(Math.abs(user.getBirthlg())))+"W";
				}
				if(user.getBirthla()>0){
					latitude=StringUtils.cen2sex(String.valueOf(user.getBirthla()))+"N";
				}else{
					latitude=StringUtils.cen2sex(String.valueOf(Math.abs(user.getBirthla())))+"S";
				}
				
				// The page is built only here in the fromType 1 path, after the chart and header
				// fields are ready.
				initView();
				setCurrentSelect(0);
			} else {
				Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	// 获取用户信息
	class UserInfoTask extends AsyncTask<String, Void, Result<User>> {
		@Override
		protected Result<User> doInBackground(String... params) {
			return UserService.getUserInfo(params[0]);
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				// 获取成功，保存当前用户信息
				user=result.getReturnObj();
				// 解析星盘
				new AstroTaskSingle().execute();
			} else {
				loadingDialog.dismiss();
				Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	// 登录用户信息
	class LoginTask extends AsyncTask<String, Void, Result<User>> {
		@Override
		protected Result<User> doInBackground(String... params) {
			return UserService.login(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				// 登录成功，通过id来获取用户信息
				new UserInfoTask().execute(fromId);
			} else {
				loadingDialog.dismiss();
				Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event (repeat count 0) triggers toBack. The event is still
		// passed on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			toBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// 回退
	private void toBack(){
		if(fromType==1){
			finish();
		}else{
			if(backType==0){
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Intent intent;
						if(user != null){
							// backType 0 passes the user stored locally by LocalUserService, not
							// the user field.
							User tuser=LocalUserService.getUserInfo();
							intent=new Intent(DishesInfoActivity.this,UsersSelectActivity.class);
							intent.putExtra("user", tuser);
						}else{
							intent =new Intent(DishesInfoActivity.this,EditStarplateActivity.class);
							intent.putExtra("name", name);
							intent.putExtra("date", date);
							intent.putExtra("timezone", timezone);
							intent.putExtra("longitude", longitude);
							intent.putExtra("latitude", latitude);
						}
						
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
						finish();
					}
				}, 50);
				
			}else if(backType==1){
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Intent intent;
						if(user != null){
							intent=new Intent(DishesInfoActivity.this,SelecterThisLifeActivity.class);
							intent.putExtra("user", user);
						}
						else{
							intent=new Intent(DishesInfoActivity.this,EditStarplateActivity.class);
						}
						
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
						finish();
					}
				}, 50);
				
			}else if(backType==2){
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Intent intent;
						if(user != null){
							intent=new Intent(DishesInfoActivity.this,UserInfoActivity.class);
							intent.putExtra("user", user);
							startActivity(intent);
						}
						else{
							intent=new Intent(DishesInfoActivity.this,EditStarplateActivity.class);
							startActivity(intent);
						}
						
						overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
						finish();
					}
				}, 50);
				
			}else if(backType==3){
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Intent intent;
						if(user != null){
							intent=new Intent(DishesInfoActivity.this,SelecterDoubleRelationActivity.class);
							intent.putExtra("user", user);
							startActivity(intent);
						}
						else{
							intent=new Intent(DishesInfoActivity.this,EditStarplateActivity.class);
							startActivity(intent);
						}
						
						overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
						finish();
					}
				}, 50);
				
			}else if(backType==4){
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Intent intent;
						if(user != null){
							intent=new Intent(DishesInfoActivity.this,SelecterProfessionalActivity.class);
							intent.putExtra("user", user);
							// backType 4 sends the stepped date and the second chart's coordinates
							// back to the selection screen.
							intent.putExtra("back_date", date_data);
							intent.putExtra("back_lg", longitude2);
							intent.putExtra("back_la", latitude2);
							startActivity(intent);
						}
						else{
							intent=new Intent(DishesInfoActivity.this,EditStarplateActivity.class);
							startActivity(intent);
						}
						
						overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
						finish();
					}
				}, 50);
				
			}
			
		}
	}
	
	/**
	 * Starts the analytics page timer and session for this screen. It is paired with the calls in
	 * onPause.
	 */
	@Override
	public void onResume(){  
		super.onResume();  
		// 页面统计开始
		MobclickAgent.onPageStart("DishesInfoActivity");
		//友盟统计时长
		MobclickAgent.onResume(this);  
	}  
	  
	@Override
	public void onPause() {
		super.onPause();
		// 页面统计结束
		MobclickAgent.onPageEnd("DishesInfoActivity");
		//友盟统计时长
		MobclickAgent.onPause(this);
	}
	
}
