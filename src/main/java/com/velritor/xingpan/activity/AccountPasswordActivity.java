/*
 * Shows the account screen for the user passed in the "user" intent extra, and lets them move to
 * settings or password reset, log out, or link and unlink Sina Weibo and Douban accounts. A link
 * click first authorizes through ShareSDK. The callback then stores the returned id and type in
 * the openid and vendor fields and starts BindTask or UnBindTask on the UI thread. On success,
 * either task starts UserInfoTask, which reloads the user, closes the loading dialog and calls
 * initView again. Logging out clears the locally stored account data and opens LoginActivity.
 */
package com.velritor.xingpan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingpan.R;
import com.velritor.xingpan.comm.UserService;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.tool.LocalUserService;
import com.velritor.xingpan.ui.LoadingDialog;
import com.velritor.xingpan.utils.Result;
import com.velritor.xingpan.utils.SharedPreferenceUtils;
import com.velritor.xingpan.utils.WithOpenID;

import java.util.HashMap;

/**
 * 账号与密码
 */
public class AccountPasswordActivity extends Activity {
	private RelativeLayout rl_back;//返回
	private RelativeLayout rl_reset_pwd;//重置密码
	private RelativeLayout rl_exit_acc;//退出账号
	private RelativeLayout rl_weibo;//新浪微博
	private RelativeLayout rl_douban;//豆瓣
	/**
	 * Status labels for Sina Weibo and Douban; initView only sets them to the bound text, and the
	 * bind and unbind tasks change them after a server reply.
	 */
	private TextView tv_bing_w,tv_bing_d;
	/**
	 * Comes from the intent extra in onCreate and is replaced by UserInfoTask; it is passed on to
	 * SetActivity and PasswordResetActivity.
	 */
	private User user;
	/**
	 * openid and vendor are set together on the UI thread just before a bind or unbind task
	 * starts. The task's doInBackground and writeUserInfo read them from these fields, not from
	 * parameters.
	 */
	private String openid;//新浪微博或是豆瓣的id值
	private String three_acc;
	private String vendor;

	private WithOpenID mWithOpenID;
	/**
	 * Created after each successful authorization and closed by UserInfoTask or by a failed bind
	 * or unbind.
	 */
	private LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_acc_pwd);
		// initView reads user.getVendors() right away, so the extra has to be present when the
		// activity starts.
		user = (User) getIntent().getSerializableExtra("user");
		initView();
	}

	/**
	 * Also runs again from UserInfoTask after a refresh; each call looks up the views again and
	 * replaces every click listener, so no listeners pile up.
	 */
	private void initView() {
		rl_back=(RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Waits 50 ms, then opens SetActivity with the current user, plays the slide-back
				// animation and finishes this screen.
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						Intent intent = new Intent(AccountPasswordActivity.this,
								SetActivity.class);
						intent.putExtra("user", user);
						startActivity(intent);
						AccountPasswordActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						AccountPasswordActivity.this.finish();
					}},50);
			}
		});

		rl_reset_pwd=(RelativeLayout) findViewById(R.id.rl_reset_pwd);
		rl_reset_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						Intent intent = new Intent(AccountPasswordActivity.this,
								PasswordResetActivity.class);
						intent.putExtra("user", user);
						startActivity(intent);
						// Uses the forward slide, unlike the back and logout paths, which slide
						// left-in/right-out.
						AccountPasswordActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						AccountPasswordActivity.this.finish();
					}},50);
			}
		});

		rl_exit_acc=(RelativeLayout) findViewById(R.id.rl_exit_acc);
		rl_exit_acc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog();
			}
		});

		rl_weibo=(RelativeLayout) findViewById(R.id.rl_weibo);
		rl_weibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 已绑定则解绑，未绑定则绑定
				boolean tag = false;
				// A click unlinks if any vendor entry equals "sina" and links otherwise. For
				// example, vendors [douban, sina] set tag and take the unlink branch; a null or
				// empty array takes the link branch in the outer else.
				if (user.getVendors() != null
						&& user.getVendors().length > 0) {
					for (int i = 0; i < user.getVendors().length; i++) {
						if (user.getVendors()[i].getvendor().equals(
								"sina")) {
							tag = true;
						}
					}
					if (!tag) {
						// ShareSDK is set up again on every click before the platform is fetched.
						ShareSDK.initSDK(AccountPasswordActivity.this);
						Platform plat_sina = ShareSDK.getPlatform(
								AccountPasswordActivity.this, SinaWeibo.NAME);
						plat_sina
								.setPlatformActionListener(new PlatformActionListener() {

									@Override
									public void onError(Platform arg0,
											int arg1, Throwable arg2) {
									}

									@Override
									public void onComplete(Platform arg0,
											int arg1,
											HashMap<String, Object> arg2) {
										mWithOpenID = new WithOpenID();
										mWithOpenID.setOpenId(arg0.getDb()
												.getUserId());
										mWithOpenID
												.setNickname(arg0.getDb().getUserName());
										mWithOpenID.setGender(arg0.getDb()
												.getUserGender());
										mWithOpenID.setIcon(arg0.getDb()
												.getUserIcon());
										mWithOpenID.setType("sina");
										// The platform callback does not arrive on the main
										// thread, so the field writes, the AsyncTask start and the
										// dialog all happen here.
										runOnUiThread(new Runnable() {// 回调不在主线程
											public void run() {
										openid = mWithOpenID.getOpenId();
										vendor = mWithOpenID.getType();
										// openid and vendor are assigned just above because
										// BindTask reads them in the background.
										new BindTask().execute();
										// This is assigned in the same UI-thread runnable that
										// starts the task, so it is already set when
										// onPostExecute, posted later to this thread, checks it.
										loadingDialog = LoadingDialog
												.createDialog(AccountPasswordActivity.this);
										loadingDialog.show();
											}
										});

									}

									@Override
									public void onCancel(Platform arg0, int arg1) {
									}
								});
						// Starts authorization and the profile fetch; only onComplete does
						// anything, so errors and cancels leave the screen unchanged with no
						// dialog shown.
						plat_sina.showUser(null);
					} else {
						// Already linked: the user still has to authorize, and the id returned is
						// what UnBindTask sends to the server.
						ShareSDK.initSDK(AccountPasswordActivity.this);
						Platform plat_sina = ShareSDK.getPlatform(
								AccountPasswordActivity.this, SinaWeibo.NAME);
						plat_sina
								.setPlatformActionListener(new PlatformActionListener() {

									@Override
									public void onError(Platform arg0,
											int arg1, Throwable arg2) {
									}

									@Override
									public void onComplete(Platform arg0,
											int arg1,
											HashMap<String, Object> arg2) {
										mWithOpenID = new WithOpenID();
										mWithOpenID.setOpenId(arg0.getDb()
												.getUserId());
										mWithOpenID
												.setNickname(arg0.getDb().getUserName());
										mWithOpenID.setGender(arg0.getDb()
												.getUserGender());
										mWithOpenID.setIcon(arg0.getDb()
												.getUserIcon());
										mWithOpenID.setType("sina");
										runOnUiThread(new Runnable() {// 回调不在主线程
											public void run() {
										openid = mWithOpenID.getOpenId();
										vendor = mWithOpenID.getType();
										new UnBindTask().execute();
										loadingDialog = LoadingDialog
												.createDialog(AccountPasswordActivity.this);
										loadingDialog.show();
											}
										});

									}

									@Override
									public void onCancel(Platform arg0, int arg1) {
									}
								});
						plat_sina.showUser(null);
					}

				} else {
					ShareSDK.initSDK(AccountPasswordActivity.this);
					Platform plat_sina = ShareSDK.getPlatform(
							AccountPasswordActivity.this, SinaWeibo.NAME);
					plat_sina
							.setPlatformActionListener(new PlatformActionListener() {

								@Override
								public void onError(Platform arg0, int arg1,
										Throwable arg2) {
								}

								@Override
								public void onComplete(Platform arg0,
										int arg1,
										HashMap<String, Object> arg2) {
									mWithOpenID = new WithOpenID();
									mWithOpenID.setOpenId(arg0.getDb()
											.getUserId());
									mWithOpenID
											.setNickname(arg0.getDb().getUserName());
									mWithOpenID.setGender(arg0.getDb()
											.getUserGender());
									mWithOpenID.setIcon(arg0.getDb()
											.getUserIcon());
									mWithOpenID.setType("sina");
									runOnUiThread(new Runnable() {// 回调不在主线程
										public void run() {
									openid = mWithOpenID.getOpenId();
									vendor = mWithOpenID.getType();
									new BindTask().execute();
									loadingDialog = LoadingDialog
											.createDialog(AccountPasswordActivity.this);
									loadingDialog.show();
										}
									});

								}

								@Override
								public void onCancel(Platform arg0, int arg1) {
								}
							});
					plat_sina.showUser(null);
				}

			}
		});

		rl_douban=(RelativeLayout) findViewById(R.id.rl_douban);
		rl_douban.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 已绑定则解绑，未绑定则绑定
				boolean tag = false;
				// Same three-way choice as the Weibo row, matching "douban" and using the Douban
				// platform.
				if (user.getVendors() != null
						&& user.getVendors().length > 0) {
					for (int i = 0; i < user.getVendors().length; i++) {
						if (user.getVendors()[i].getvendor().equals(
								"douban")) {
							tag = true;
						}
					}
					if (!tag) {
						ShareSDK.initSDK(AccountPasswordActivity.this);
						Platform plat_douban = ShareSDK.getPlatform(
								AccountPasswordActivity.this, Douban.NAME);
						plat_douban
								.setPlatformActionListener(new PlatformActionListener() {

									@Override
									public void onError(Platform arg0,
											int arg1, Throwable arg2) {
									}

									@Override
									public void onComplete(Platform arg0,
											int arg1,
											HashMap<String, Object> arg2) {
										mWithOpenID = new WithOpenID();
										mWithOpenID.setOpenId(arg0.getDb()
												.getUserId());
										mWithOpenID
												.setNickname(arg0.getDb().getUserName());
										mWithOpenID.setGender(arg0.getDb()
												.getUserGender());
										mWithOpenID.setIcon(arg0.getDb()
												.getUserIcon());
										mWithOpenID.setType("douban");
										runOnUiThread(new Runnable() {// 回调不在主线程
											public void run() {
										openid = mWithOpenID.getOpenId();
										vendor = mWithOpenID.getType();
										new BindTask().execute();
										loadingDialog = LoadingDialog
												.createDialog(AccountPasswordActivity.this);
										loadingDialog.show();
											}
										});

									}

									@Override
									public void onCancel(Platform arg0, int arg1) {
									}
								});
						plat_douban.showUser(null);
					} else {
						ShareSDK.initSDK(AccountPasswordActivity.this);
						Platform plat_douban = ShareSDK.getPlatform(
								AccountPasswordActivity.this, Douban.NAME);
						plat_douban
								.setPlatformActionListener(new PlatformActionListener() {

									@Override
									public void onError(Platform arg0,
											int arg1, Throwable arg2) {
									}

									@Override
									public void onComplete(Platform arg0,
											int arg1,
											HashMap<String, Object> arg2) {
										mWithOpenID = new WithOpenID();
										mWithOpenID.setOpenId(arg0.getDb()
												.getUserId());
										mWithOpenID
												.setNickname(arg0.getDb().getUserName());
										mWithOpenID.setGender(arg0.getDb()
												.getUserGender());
										mWithOpenID.setIcon(arg0.getDb()
												.getUserIcon());
										mWithOpenID.setType("douban");
										runOnUiThread(new Runnable() {// 回调不在主线程
											public void run() {
										openid = mWithOpenID.getOpenId();
										vendor = mWithOpenID.getType();
										new UnBindTask().execute();
										loadingDialog = LoadingDialog
												.createDialog(AccountPasswordActivity.this);
										loadingDialog.show();
											}
										});

									}

									@Override
									public void onCancel(Platform arg0, int arg1) {
									}
								});
						plat_douban.showUser(null);
					}

				} else {
					ShareSDK.initSDK(AccountPasswordActivity.this);
					Platform plat_douban = ShareSDK.getPlatform(
							AccountPasswordActivity.this, Douban.NAME);
					plat_douban
							.setPlatformActionListener(new PlatformActionListener() {

								@Override
								public void onError(Platform arg0, int arg1,
										Throwable arg2) {
								}

								@Override
								public void onComplete(Platform arg0,
										int arg1,
										HashMap<String, Object> arg2) {
									mWithOpenID = new WithOpenID();
									mWithOpenID.setOpenId(arg0.getDb()
											.getUserId());
									mWithOpenID
											.setNickname(arg0.getDb().getUserName());
									mWithOpenID.setGender(arg0.getDb()
											.getUserGender());
									mWithOpenID.setIcon(arg0.getDb()
											.getUserIcon());
									mWithOpenID.setType("douban");
									runOnUiThread(new Runnable() {// 回调不在主线程
										public void run() {
									openid = mWithOpenID.getOpenId();
									vendor = mWithOpenID.getType();
									new BindTask().execute();
									loadingDialog = LoadingDialog
											.createDialog(AccountPasswordActivity.this);
									loadingDialog.show();
										}
									});

								}

								@Override
								public void onCancel(Platform arg0, int arg1) {
								}
							});
					plat_douban.showUser(null);
				}

			}
		});
		
		tv_bing_w=(TextView) findViewById(R.id.tv_bing_w);
		tv_bing_d=(TextView) findViewById(R.id.tv_bing_d);
		// The null check is part of the loop condition, so a user with no vendors leaves both
		// labels as they are in the layout.
		for (int i = 0; user.getVendors() != null && i < user.getVendors().length; i++) {
			if (user.getVendors()[i].getvendor().equals("sina")) {
				tv_bing_w.setText("已绑定");
			}
			if (user.getVendors()[i].getvendor().equals("douban")) {
				tv_bing_d.setText("已绑定");
			}
		}

	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AccountPasswordActivity.this);
		builder.setMessage("确定退出当前账号？");

		// All six local stores are cleared before the delayed jump to LoginActivity; no server
		// call is made.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				LocalUserService.clearUid();
				LocalUserService.clearUmail();
				LocalUserService.clearUpassword();
				LocalUserService.clearThreeAcc();
				LocalUserService.clearThreeType();
				LocalUserService.clearUserInfo();
                 
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						// 跳转至登陆界面 LoginActivity
						Intent intent = new Intent(AccountPasswordActivity.this,
								LoginActivity.class);
						startActivity(intent);
						AccountPasswordActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						AccountPasswordActivity.this.finish();
					}},50);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press event does this and returns true to consume it; repeat events
		// go to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					Intent intent = new Intent(AccountPasswordActivity.this,
							SetActivity.class);
					intent.putExtra("user", user);
					startActivity(intent);
					AccountPasswordActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					AccountPasswordActivity.this.finish();
				}},50);
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}
	
	// 将用户信息写入本地文件
	private void writeUserInfo(User user) {
		// Sets up SharedPreferenceUtils with this activity before any LocalUserService store. The
		// id and email are written only when non-null, while openid and vendor are written as they
		// stand.
		SharedPreferenceUtils.init(AccountPasswordActivity.this);
		if (user.getId() != null) {
			LocalUserService.storeUid(user.getId());
		}
		if (user.getEmail() != null) {
			LocalUserService.storeUmail(user.getEmail());
		}

		LocalUserService.storeThreeAcc(openid);
		LocalUserService.storeThreeAcc(openid);
		LocalUserService.storeThreeType(vendor);
		LocalUserService.storeUserInfo(user);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page and session tracking; these calls pair with the onPageEnd and onPause calls
		// in onPause.
		MobclickAgent.onPageStart("AccountPasswordActivity"); // 统计页面
		MobclickAgent.onResume(AccountPasswordActivity.this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AccountPasswordActivity");
		MobclickAgent.onPause(AccountPasswordActivity.this);
	}
	
	/**
	 * 查询当前用户信息，并刷新界面
	 */
	class UserInfoTask extends AsyncTask<String, Void, Result<User>> {

		@Override
		protected Result<User> doInBackground(String... params) {
			// Runs with the id of the user held when the task starts.
			return UserService.getUserInfo(user.getId());
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			// This task is the last step of a successful bind or unbind, so it closes the dialog
			// whether or not the reload succeeded.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				user=result.getReturnObj();
				LocalUserService.storeUserInfo(user);
				// Rebuilds the labels and listeners from the reloaded vendors, so the next click
				// chooses link or unlink from the fresh data.
				initView();
			} else {
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * 绑定及解绑第三方账号方法(解绑)
	 */
	class UnBindTask extends AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... params) {
			return UserService.unbind(user.getId(), openid, vendor);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);

			// On success the dialog stays open until UserInfoTask finishes; on failure it is
			// closed here and the server message is shown.
			if (result.isSuccess()) {
				Toast.makeText(getApplicationContext(), "已成功解除绑定",
						Toast.LENGTH_SHORT).show();
				// Clears the stored third-party account and type whichever vendor was unlinked.
				LocalUserService.clearThreeAcc();
				LocalUserService.clearThreeType();
				
				// Only the label of the vendor just unlinked is reset; initView never sets the
				// unbound text itself.
				if(vendor.equals("sina")){
					tv_bing_w.setText("未绑定");
				}
				if(vendor.equals("douban")){
					tv_bing_d.setText("未绑定");
				}
				
				new UserInfoTask().execute();

			} else {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 绑定及解绑第三方账号方法(绑定)
	 */
	class BindTask extends AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... params) {
			return UserService.bind(user.getId(), openid, vendor);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);

			// Success shows the label change at once, then the server data is reloaded; failure
			// closes the dialog and shows the server message.
			if (result.isSuccess()) {
				Toast.makeText(getApplicationContext(), "已成功绑定",
						Toast.LENGTH_SHORT).show();
				if(vendor.equals("sina")){
					tv_bing_w.setText("已绑定");
				}
				if(vendor.equals("douban")){
					tv_bing_d.setText("已绑定");
				}
				new UserInfoTask().execute();
				// Called right after UserInfoTask is started, with the user field as it is at that
				// point.
				writeUserInfo(user);
			} else {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

}
