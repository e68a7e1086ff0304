/*
 * Displays the text for one chart item chosen by the intent extras, plus a chart drawing that the
 * pin button shows or hides. The "type" extra picks the lookup: 0 matches star and sign among the
 * comment's PCS entries, 1 matches star and house among PHS entries, and 2 matches a star pair and
 * angle among the aspects. The matched text passes through replaceContent, which fills user-name
 * placeholders when both nickname extras are present. Other controls open the web_url string in a
 * browser, share a screenshot, or close the screen.
 */
package com.velritor.xingpan.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingpan.R;
import com.velritor.xingpan.StarLanguageApp;
import com.velritor.xingpan.activity.share.onekeyshare.OnekeyShare;
import com.velritor.xingpan.model.Astro;
import com.velritor.xingpan.tool.ImageTools;
import com.velritor.xingpan.tool.LogicCorres;
import com.velritor.xingpan.utils.ImageManager;
import com.velritor.xingpan.view.DishesView;

public class DishesDescribeActivity extends Activity{

	
	private ImageView iv_back;
	private ImageView iv_share;
	private ImageView iv_pin;
	private TextView tv_title_head;
	private TextView tv_des;
	/**
	 * Required; initView dereferences it in every type branch and hands it to the chart view.
	 */
	private Astro astro;
	private LinearLayout ll_web;
	private String nickname;
	private String nickname2;
	private String star;
	private String cons;
	private String thr;
	/**
	 * Chooses the lookup branch in initView and defaults to 0 when the extra is absent.
	 */
	private int type;
	private DishesView dv_dishes;
	/**
	 * Starts false, so the first tap on the pin shows the chart and the next one hides it.
	 */
	private boolean isShowdishes;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dishes_describe);
		astro = (Astro)getIntent().getSerializableExtra("astro");
		nickname = getIntent().getStringExtra("nickname");
		nickname2 = getIntent().getStringExtra("nickname2");
		type = getIntent().getIntExtra("type", 0);
		star = getIntent().getStringExtra("star");
		cons = getIntent().getStringExtra("cons");
		thr  = getIntent().getStringExtra("thr");
		initView();

	}
	private void initView() {
		tv_title_head = (TextView)findViewById(R.id.tv_title_head);
		tv_des = (TextView)findViewById(R.id.tv_des);
		ll_web = (LinearLayout)findViewById(R.id.ll_web);
		ll_web.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Intent.ACTION_VIEW); 
				it.setData(Uri.parse(getResources().getString(R.string.web_url))); 
				startActivity(it);
			}
		});
		if(type == 0){
			// The title is set only when both extras exist, but the lookup below still runs either
			// way.
			if(star!=null && cons!=null){
			tv_title_head.setText(LogicCorres.getStarName(star, type)+"落在"+LogicCorres.getConsName(cons));
			}
			for(int i=0;i<astro.getComment().getPCS().size();i++){
				// star is compared with the entry's planet name as is, while cons is first
				// converted through getConsIdForMore; the break keeps the first match.
				if(astro.getComment().getPCS().get(i).getPlaName().equals(star) &&
						astro.getComment().getPCS().get(i).getCons().equals(LogicCorres.getConsIdForMore(cons))){
					tv_des.setText(this.replaceContent(astro.getComment().getPCS().get(i).getDesc()));
					break;
				}
			}
		}else if(type == 1){
			if(star!=null && cons!=null){
			tv_title_head.setText(LogicCorres.getStarName(star, type)+"落在"+ cons);
			}
			for(int i=0;i<astro.getComment().getPHS().size();i++){
				if(astro.getComment().getPHS().get(i).getPlaName().equals(star) &&
						astro.getComment().getPHS().get(i).getHouse().equals((Integer.parseInt(cons.substring(1, cons.length()-1))-1)+"")){
					tv_des.setText(this.replaceContent(astro.getComment().getPHS().get(i).getDesc()));
					break;
				}
			}
		}else if(type == 2){
			if(star!=null && cons!=null){
			tv_title_head.setText(LogicCorres.getStarName(star, type)+"-"+LogicCorres.getStarName(cons, type)+" "+thr);
			}
			// There is no break here, so when several aspects match, the last one's comment is the
			// text left on screen.
			for(int i=0;i<astro.getAspects().length;i++){
				if(astro.getAspects()[i].getplanetA().equals(star) &&
						astro.getAspects()[i].getplanetB().equals(cons) &&
						astro.getAspects()[i].getangle() == LogicCorres.getAngleForName(thr)){
					tv_des.setText(this.replaceContent(astro.getAspects()[i].getComment()));
				}
			}
		}
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				DishesDescribeActivity.this.finish();
			}});
		iv_share = (ImageView)findViewById(R.id.iv_share);
		iv_share.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String shareString = "#星盘大师# 最为精准的专业星盘工具 ";
				String shareUrl = "http://www.starchart.example/app/xingpan";
				
				OnekeyShare oks = new OnekeyShare();
				oks.setNotification(R.drawable.ic_launcher, getResources().getString(R.string.app_name));
				oks.setTitle(shareString);
				oks.setTitleUrl(shareUrl);
				oks.setText(shareString+" " + shareUrl);
				oks.setUrl(shareUrl);
				oks.setSiteUrl(shareUrl);
				oks.setSilent(false);
				// The screenshot is saved as "sharestar.jpg" and the image path below joins
				// DEFAULT_CACHE_FOLDER with that same name, so both names must change together.
				ImageTools.saveBitmap2file(ImageTools.takeScreenShot(DishesDescribeActivity.this),"sharestar.jpg");
				oks.setImagePath(ImageManager.DEFAULT_CACHE_FOLDER + "sharestar.jpg");
				oks.show(DishesDescribeActivity.this);
			}});
		iv_pin = (ImageView)findViewById(R.id.iv_pin);
		iv_pin.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				isShowdishes = !isShowdishes;
				if(isShowdishes){
					dv_dishes.setVisibility(View.VISIBLE);
				}else{
					dv_dishes.setVisibility(View.GONE);
				}
			}});
		dv_dishes = (DishesView)findViewById(R.id.dv_dishes);
		dv_dishes.setAstro(astro);
		// These params replace any the view got from the layout file, setting its width to the
		// screen width.
		dv_dishes.setLayoutParams(new RelativeLayout.LayoutParams(StarLanguageApp.SCREEN_WIDTH, StarLanguageApp.SCREEN_WIDTH+40));//盘面高度比屏宽多40
	}
	private String replaceContent(String strOld){
		String reStr = null;
		// Both placeholders are replaced only when both nicknames exist; if either is null, the
		// text comes back unchanged. Example: "$$user1$$ and $$user2$$" with nicknames A and B
		// becomes "A and B".
		if(nickname!= null && nickname2!=null){
			reStr = strOld.replace("$$user1$$",nickname);
			reStr = reStr.replace("$$user2$$",nickname2);
		}else{
			reStr = strOld;
		}
		return reStr;
	}
	  @Override 
	  public void onResume() { 
	      super.onResume(); 
	      // Tracked under the class name; onPageEnd in onPause closes the same page.
	      MobclickAgent.onPageStart("DishesDescribeActivity"); 
	      MobclickAgent.onResume(this); 
	  } 
	  @Override 
	  public void onPause() {
	      super.onPause(); 
	      MobclickAgent.onPageEnd("DishesDescribeActivity");
	      MobclickAgent.onPause(this); 
	  } 
}
