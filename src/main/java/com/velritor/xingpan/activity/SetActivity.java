/*
 * Settings hub for a user object received in the intent. Most rows navigate forward with go(),
 * which passes the same user along and finishes this screen. The back button and back key return
 * to the user info screen the same way. The gender row opens a bottom dialog, and SexTask sends
 * the choice to the server. The user object, the label and the local copy change only after
 * success, so later screens receive the gender the server accepted.
 */
package com.velritor.xingpan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingpan.R;
import com.velritor.xingpan.comm.UserService;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.tool.LocalUserService;
import com.velritor.xingpan.ui.LoadingDialog;
import com.velritor.xingpan.ui.SelectSexDialog;
import com.velritor.xingpan.utils.Result;

/**
 * 设置
 */
public class SetActivity extends Activity {
	private RelativeLayout rl_back;//返回
	private RelativeLayout rl_acc_pas;//账号与密码
	private RelativeLayout rl_real;//编辑个人信息
	private RelativeLayout rl_sex;//性别
	private RelativeLayout rl_mystarplate;//我的星盘
	private RelativeLayout rl_first_person;//绘制新星盘
	private TextView tv_sex;
	private LoadingDialog loadingDialog;
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set);
		// Required: initView calls user.getGender(), so starting this screen without a "user"
		// extra fails there.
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

		rl_acc_pas = (RelativeLayout) findViewById(R.id.rl_acc_pas);
		rl_acc_pas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				go(AccountPasswordActivity.class);
			}
		});

		rl_real = (RelativeLayout) findViewById(R.id.rl_real);
		rl_real.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				go(EditUserInfoActivity.class);
			}
		});

		rl_mystarplate = (RelativeLayout) findViewById(R.id.rl_mystarplate);
		rl_mystarplate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				go(DishesSaveActivity.class);
			}
		});

		rl_first_person = (RelativeLayout) findViewById(R.id.rl_first_person);
		rl_first_person.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				go(EditStarplateActivity.class);
			}
		});

		tv_sex = (TextView) findViewById(R.id.tv_sex);
		// Gender code "2" shows 女; any other value, including null, shows 男.
		tv_sex.setText("2".equals(user.getGender()) ? "女" : "男");
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		rl_sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectSexDialog actionDialog = new SelectSexDialog(SetActivity.this, R.style.groupdialog,
						new SelectSexDialog.PriorityListener() {
							@Override
							public void refreshPriorityUI(String sexStr) {
								// Maps the dialog's label back to a code: 女 becomes "2" and
								// anything else becomes "1".
								new SexTask().execute(sexStr.equals("女") ? "2" : "1");
								loadingDialog = LoadingDialog.createDialog(SetActivity.this);
								loadingDialog.show();
							}
						}, tv_sex.getText().toString());
				actionDialog.getWindow().setGravity(Gravity.BOTTOM);
				actionDialog.show();
			}
		});
	}

	// 带着用户跳转
	private void go(final Class<?> cls) {
		// Runs 50 ms later on the main thread and reads the user field at that moment, including a
		// gender that SexTask has already saved.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				Intent intent = new Intent(SetActivity.this, cls);
				intent.putExtra("user", user);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				finish();
			}},50);
	}

	private void back() {
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				Intent intent = new Intent(SetActivity.this, UserInfoActivity.class);
				intent.putExtra("user", user);
				startActivity(intent);
				// Slides in from the left, the reverse of go(), so the transition reads as
				// returning.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				finish();
			}},50);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first key-down, so holding the key does not queue repeated launches.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 修改性别，成功后存入本地
	 */
	class SexTask extends AsyncTask<String, Void, Result<Void>> {
		private String gender;

		@Override
		protected Result<Void> doInBackground(String... params) {
			// Kept for onPostExecute, which applies the same code locally once the server accepts
			// it.
			gender = params[0];
			// Only the id and the new gender are sent; the other fields of this request user stay
			// unset.
			User editUser = new User();
			editUser.setId(user.getId());
			editUser.setGender(gender);
			return UserService.editUserSex(editUser);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				user.setGender(gender);
				tv_sex.setText("2".equals(gender) ? "女" : "男");
				// Persisted only on success. A failure shows the server message and leaves the
				// user, the label and the stored copy unchanged.
				LocalUserService.storeUserInfo(user);
			} else {
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
