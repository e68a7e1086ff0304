/*
 * Changes the signed-in user's password. The submit button checks that all three fields are filled
 * and that the two new entries match, then runs ResetTask in the background behind a loading
 * dialog. On success the new password replaces the stored one, and back() returns to the account
 * and password screen with the same user object this screen received. The back button and the
 * hardware back key both go through back().
 */
package com.velritor.xingpan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velritor.xingpan.R;
import com.velritor.xingpan.comm.UserService;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.tool.LocalUserService;
import com.velritor.xingpan.ui.LoadingDialog;
import com.velritor.xingpan.utils.Result;
import com.velritor.xingpan.utils.StringUtils;

/**
 * 修改密码
 */
public class PasswordResetActivity extends Activity {
	private RelativeLayout rl_back;//返回
	private EditText et_old_pwd;//旧密码
	private EditText et_new_pwd;//新密码
	private EditText et_pwd_agin;//确认新密码
	private Button btn_reset;//提交
	private LoadingDialog loadingDialog;
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reset_pwd);
		// Kept only to be handed back to AccountPasswordActivity; this screen never reads its
		// fields.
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

		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_pwd_agin = (EditText) findViewById(R.id.et_pwd_agin);

		btn_reset = (Button) findViewById(R.id.btn_reset);
		btn_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isBlank(et_old_pwd.getText().toString())
						|| StringUtils.isBlank(et_new_pwd.getText().toString())
						|| StringUtils.isBlank(et_pwd_agin.getText().toString())) {
					Toast.makeText(getApplicationContext(), "密码不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// This is an exact comparison with no trimming, so "abc" and "abc " are rejected
				// as different.
				if (!et_new_pwd.getText().toString().equals(et_pwd_agin.getText().toString())) {
					Toast.makeText(getApplicationContext(), "两次输入的新密码不一致",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Parameter order matters: index 0 is the old password and index 1 is the new one.
				new ResetTask().execute(et_old_pwd.getText().toString(), et_new_pwd.getText().toString());
				loadingDialog = LoadingDialog.createDialog(PasswordResetActivity.this);
				loadingDialog.show();
			}
		});
	}

	// 返回账号与密码
	private void back() {
		// Waits 50 ms on the main thread before launching, then slides in from the left, the
		// reverse of forward navigation, and finishes this screen.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				Intent intent = new Intent(PasswordResetActivity.this,
						AccountPasswordActivity.class);
				intent.putExtra("user", user);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				finish();
			}},50);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a press is handled, so a held key does not launch the
		// previous screen repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 修改密码
	 */
	class ResetTask extends AsyncTask<String, Void, Result<Void>> {
		private String newpwd;

		@Override
		protected Result<Void> doInBackground(String... params) {
			// Set on the background thread and read in onPostExecute, where AsyncTask makes it
			// visible.
			newpwd = params[1];
			return UserService.changePassword(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				Toast.makeText(getApplicationContext(), "密码修改成功",
						Toast.LENGTH_SHORT).show();
				// Stored only after the server reports success, so a failed change leaves the
				// saved password untouched.
				LocalUserService.storeUpassword(newpwd);
				back();
			} else {
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
