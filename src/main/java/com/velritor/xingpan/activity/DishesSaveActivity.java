/*
 * Shows the signed-in user's saved charts as a list and lets each be viewed, edited or deleted.
 * Three AsyncTasks do the network work: SaveDishesTask loads the list and builds the adapter,
 * AstroTask fetches chart data for a tapped row, and DeleteTask removes a row and then reruns
 * SaveDishesTask. The tasks and the row handlers share selUser, the record the current action
 * applies to, so it must be set before a task starts. The edit toggle switches rows between
 * opening the chart and opening the editor, and tells the adapter whether to show delete buttons.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingpan.R;
import com.velritor.xingpan.adapter.DishesSaveAdapter;
import com.velritor.xingpan.comm.DishesService;
import com.velritor.xingpan.comm.UserService;
import com.velritor.xingpan.model.Astro;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.tool.LocalUserService;
import com.velritor.xingpan.ui.LoadingDialog;
import com.velritor.xingpan.utils.Result;
import com.velritor.xingpan.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class DishesSaveActivity extends Activity {
	private RelativeLayout rl_back;
	private ListView lv_dishessave;
	private LinearLayout ll_edit;   //编辑
	private TextView tv_edit;   
	private TextView tv_title;
	private LoadingDialog loadingDialog;
	/**
	 * selUser is the row being acted on, set by a row tap or by the adapter's delete button; user
	 * is the signed-in user loaded in onCreate.
	 */
	private User selUser,user;
	/**
	 * True when a row tap opens the chart; false when it opens the editor.
	 */
	private boolean isViewMode = true;
	/**
	 * Set after a successful delete so that the rebuilt adapter starts with delete buttons shown.
	 */
	private boolean isShowDel = false;
	private DishesSaveAdapter dishesSaveAdapter;
	private String userid;
	/**
	 * Rows from the last successful load; row taps index into it by position.
	 */
	private List<User> list;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_dishes);
		
		// The user's id is what SaveDishesTask and DeleteTask send, so it is read before the first
		// task starts.
		user = LocalUserService.getUserInfo();
		
		initView();
		// The dialog is assigned right after execute; onPostExecute runs later on the main thread,
		// so it finds the dialog and dismisses it.
		new SaveDishesTask().execute();
		loadingDialog = LoadingDialog.createDialog(this);
		loadingDialog.show();
	}

	// 初始化控件
	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(DishesSaveActivity.this,
								UserInfoActivity.class);
						intent.putExtra("user", user);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
						finish();
					}
				}, 50);
			}
		});

		lv_dishessave = (ListView) findViewById(R.id.lv_dishessave);
		lv_dishessave.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// A tap before the list loads cannot happen, because the ListView has no adapter
				// and so no rows until SaveDishesTask succeeds.
				if (isViewMode) {// 查看盘式
					selUser = list.get(position);
					new AstroTask().execute();
					loadingDialog = LoadingDialog.createDialog(DishesSaveActivity.this);
					loadingDialog.show();
				}else{//编辑
					selUser = list.get(position);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(DishesSaveActivity.this,EditStarplateActivity.class);
							intent.putExtra("backState", 1);
							intent.putExtra("user", selUser);
							intent.putExtra("id", selUser.getId());
							intent.putExtra("name", selUser.getName());
							intent.putExtra("date",selUser.getBirthdt() + " "+ selUser.getBirthtm());
							// The stored zone is a signed whole-hour string padded to two digits,
							// e.g. "8" gives "+08:00", "10" gives "+10:00", "-5" gives "-05:00"
							// and "-10" gives "-10:00"; a non-numeric value makes parseInt throw.
							String timezone=selUser.getBirthtz();
							if ( Integer.parseInt(timezone)>=0) {
								if(timezone.length()<2){
									intent.putExtra("timezone","+0"+timezone+":00");
								}else{
									intent.putExtra("timezone","+"+timezone+":00");
								}
							}else{
								if(timezone.length()<3){
									intent.putExtra("timezone",timezone.substring(0, 1)+"0"+timezone.substring(1, 2)+":00");
								}else{
									intent.putExtra("timezone",timezone+":00");
								}
							}
							// Coordinates are sent as sexagesimal text with a hemisphere letter; a
							// value of exactly 0 takes the W or S branch.
							if (selUser.getBirthlg() > 0) {
								intent.putExtra("longitude",StringUtils.cen2sex(String.valueOf(selUser.getBirthlg())) + "E");
							}else{
								intent.putExtra("longitude",StringUtils.cen2sex(String.valueOf(Math.abs(selUser.getBirthlg()))) + "W");
							}
							if (selUser.getBirthla() > 0) {
								intent.putExtra("latitude",StringUtils.cen2sex(String.valueOf(selUser.getBirthla())) + "N");
							}else{
								intent.putExtra("latitude",StringUtils.cen2sex(String.valueOf(Math.abs(selUser.getBirthla()))) + "S");
							}
							intent.putExtra("isSave", true);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
		    	   			finish();
						}
					}, 50);
				}
			}
		});

		tv_edit = (TextView) findViewById(R.id.tv_edit);
		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		ll_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle does nothing until the list has loaded and an adapter exists.
				if (dishesSaveAdapter == null) { // 列表还没取到
					return;
				}
				// The adapter gets the inverse of isViewMode, so edit mode shows its delete
				// buttons.
				isViewMode = !isViewMode;
				dishesSaveAdapter.setCurrentState(!isViewMode);
				dishesSaveAdapter.notifyDataSetChanged();
				if (isViewMode) {
					tv_edit.setText("编辑");
				} else {
					tv_edit.setText("完成");
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press of a hold is handled, so holding the key does not queue
		// several navigations.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(DishesSaveActivity.this,
							UserInfoActivity.class);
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

	/**
	 * Confirming runs DeleteTask for the current selUser; cancelling only closes the dialog.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定删除此条保存记录吗");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				new DeleteTask().execute();
			}
		});
		builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired in onResume and onPause so each visit to this screen is
		// counted once.
		MobclickAgent.onPageStart("DishesSaveActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DishesSaveActivity");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Sends the selected record's birth date, time, zone and coordinates and, on success, opens
	 * the chart screen with the returned data.
	 */
	class AstroTask extends AsyncTask<String, Void, Result<Astro>> {
		@Override
		protected Result<Astro> doInBackground(String... arg) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("date", selUser.getBirthdt() + " "+ selUser.getBirthtm());
			String timezone=selUser.getBirthtz();
			// Same padding as the edit path but with a "GMT" prefix, e.g. "-5" becomes "GMT-05:00"
			// and "8" becomes "GMT+08:00".
			if ( Integer.parseInt(timezone)>=0) {
				if(timezone.length()<2){
					params.put("timezone", "GMT+0"+timezone+":00");
				}else{
					params.put("timezone", "GMT+"+timezone+":00");
				}
			}else{
				if(timezone.length()<3){
					params.put("timezone", "GMT"+timezone.substring(0, 1)+"0"+timezone.substring(1, 2)+":00");
				}else{
					params.put("timezone", "GMT"+timezone+":00");
				}
			}
			// Coordinates go to the service as plain decimal strings, not in the sexagesimal form
			// used in the intent.
			String timeLaStr = String.valueOf(selUser.getBirthla());
			String timeLoStr = String.valueOf(selUser.getBirthlg());
			params.put("longitude", timeLoStr);
			params.put("latitude", timeLaStr);
			return DishesService.astro(params);
		}

		@Override
		protected void onPostExecute(Result<Astro> result) {
			super.onPostExecute(result);
			if (loadingDialog != null)
				loadingDialog.dismiss();
			if (result.isSuccess()) {
				final Astro astro = result.getReturnObj();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(DishesSaveActivity.this,DishesInfoActivity.class);
						intent.putExtra("user", selUser);
						intent.putExtra("astro", astro);
						intent.putExtra("id", selUser.getId());
						intent.putExtra("name", selUser.getName());
						intent.putExtra("date", selUser.getBirthdt() + " "+ selUser.getBirthtm());
						// backType 2 is passed to the chart screen along with the record.
						intent.putExtra("backType", 2);
						String timezone=selUser.getBirthtz();
						if ( Integer.parseInt(timezone)>=0) {
							if(timezone.length()<2){
								intent.putExtra("timezone","GMT+0"+timezone+":00");
							}else{
								intent.putExtra("timezone","GMT+"+timezone+":00");
							}
						}else{
							if(timezone.length()<3){
								intent.putExtra("timezone","GMT"+timezone.substring(0, 1)+"0"+timezone.substring(1, 2)+":00");
							}else{
								intent.putExtra("timezone","GMT"+timezone+":00");
							}
						}
						intent.putExtra("isSave", true);
						if (selUser.getBirthlg() > 0) {
							intent.putExtra("longitude",StringUtils.cen2sex(String.valueOf(selUser.getBirthlg())) + "E");
						}else{
							intent.putExtra("longitude",StringUtils.cen2sex(String.valueOf(Math.abs(selUser.getBirthlg()))) + "W");
						}
						if (selUser.getBirthla() > 0) {
							intent.putExtra("latitude", StringUtils.cen2sex(String.valueOf(selUser.getBirthla())) + "N");
						}else{
							intent.putExtra("latitude", StringUtils.cen2sex(String.valueOf(Math.abs(selUser.getBirthla()))) + "S");
						}
						startActivity(intent);
					    overridePendingTransition(R.anim.slide_in_bottom,R.anim.slide_auto);
		    	   	    finish();
					}
				}, 50);
			} else {
				// On failure the list stays open and the service message is shown.
				Toast.makeText(getApplicationContext(), result.getMsg(),Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Deletes the saved record selUser for the current user; the id comes from the row whose
	 * delete button was tapped.
	 */
	class DeleteTask extends AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... arg) {
			return DishesService.deleteDishes(selUser.getId(),user.getId());
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (loadingDialog != null)
				loadingDialog.dismiss();
			if (result.isSuccess()) {
				// A delete can only come from edit mode, so the reloaded list keeps its delete
				// buttons.
				isShowDel = true;
				Toast.makeText(getApplicationContext(), "删除成功",Toast.LENGTH_SHORT).show();
				// Reloads the list from the server rather than removing the row locally, so list
				// and the adapter are replaced together.
				new SaveDishesTask().execute();
			} else {
				Toast.makeText(getApplicationContext(), result.getMsg(),Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Loads the user's saved records and replaces both list and the adapter, so row positions
	 * always match list.
	 */
	class SaveDishesTask extends AsyncTask<String, Void, Result<List<User>>> {
		@Override
		protected Result<List<User>> doInBackground(String... arg) {
			return UserService.getSaveDishes(user.getId());
		}

		@Override
		protected void onPostExecute(Result<List<User>> result) {
			super.onPostExecute(result);
			if (loadingDialog != null)
				loadingDialog.dismiss();
			if (result.isSuccess()) {
				list = result.getReturnObj();
				// The delete button's tag holds its row's User; taking it from the tag sets
				// selUser without needing the row position.
				dishesSaveAdapter = new DishesSaveAdapter(DishesSaveActivity.this,new OnClickListener() {
							@Override
							public void onClick(View v) {
								selUser = (User) v.getTag();
								dialog();
							}
						});
				// A first load shows no delete buttons; a reload after a delete shows them.
				if(isShowDel){
					dishesSaveAdapter.setCurrentState(true);
				}else{
					dishesSaveAdapter.setCurrentState(false);
				}
				dishesSaveAdapter.addList(list);
				lv_dishessave.setAdapter(dishesSaveAdapter);
			} else {
				Toast.makeText(getApplicationContext(), result.getMsg(),Toast.LENGTH_SHORT).show();
			}
		}
	}
}
