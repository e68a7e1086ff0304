/*
 * Signs a user in or lets them skip. The login button checks both fields, runs LoginTask in the
 * background and shows a loading dialog. The task's result closes the dialog and, on success,
 * saves the account locally and opens the user info screen. Skipping goes straight to the chart
 * editor without saving anything. Both transitions wait 50 ms on the main thread, play a slide
 * animation and finish this screen so it leaves the back stack.
 */
package com.velritor.xingpan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingpan.R;
import com.velritor.xingpan.comm.UserService;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.tool.LocalUserService;
import com.velritor.xingpan.ui.LoadingDialog;
import com.velritor.xingpan.utils.Result;
import com.velritor.xingpan.utils.StringUtils;

/**
 * 登录
 */
public class LoginActivity extends Activity {
	private EditText et_name;//账号
	private EditText et_pwd;//密码
	private Button btn_login;//登录
	private TextView tv_jump;//跳过
	private LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_pwd = (EditText) findViewById(R.id.et_pwd);

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If StringUtils.isBlank flags either field, a toast asks for both and no request
				// is sent.
				if (StringUtils.isBlank(et_name.getText().toString())
						|| StringUtils.isBlank(et_pwd.getText().toString())) {
					Toast.makeText(getApplicationContext(), "请输入账号和密码",
							Toast.LENGTH_SHORT).show();
					return;
				}
				new LoginTask().execute();
				// The dialog is created after execute, but onPostExecute runs later on this same
				// main thread, so loadingDialog is set before it is dismissed.
				loadingDialog = LoadingDialog.createDialog(LoginActivity.this);
				loadingDialog.show();
			}
		});

		// 跳过登录，直接排盘
		tv_jump = (TextView) findViewById(R.id.tv_jump);
		tv_jump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						Intent intent = new Intent(LoginActivity.this,
								EditStarplateActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						finish();
					}},50);
			}
		});
	}

	// 将用户信息写入本地文件
	private void writeUserInfo(User user, String pwd) {
		// The id and email are stored only when present; the password and the full user object are
		// always written.
		if (user.getId() != null) {
			LocalUserService.storeUid(user.getId());
		}
		if (user.getEmail() != null) {
			LocalUserService.storeUmail(user.getEmail());
		}
		LocalUserService.storeUpassword(pwd);
		LocalUserService.storeUserInfo(user);
	}

	/**
	 * 登录
	 */
	class LoginTask extends AsyncTask<String, Void, Result<User>> {
		/**
		 * Field initializers run when new LoginTask() is called on the main thread. The trimmed
		 * account and the untrimmed password are therefore read from the views there, not in
		 * doInBackground.
		 */
		private String acc = et_name.getText().toString().trim();
		private String pwd = et_pwd.getText().toString();

		@Override
		protected Result<User> doInBackground(String... params) {
			return UserService.login(acc, pwd);
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				writeUserInfo(result.getReturnObj(), pwd);
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						Intent intent = new Intent(LoginActivity.this,
								UserInfoActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						finish();
					}},50);
			} else {
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
