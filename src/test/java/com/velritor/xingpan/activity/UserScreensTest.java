/*
 * Walks the user-facing screens by starting each Intent a screen launches. The go helper clicks a
 * view and starts the next screen, next only starts it, and pick sets the wheels of a dialog and
 * confirms it. The assertions check the text shown, the login kept in LocalUserService and the
 * record on the server. Tests that change a password or sex use freshAccount, so the seeded ACC
 * account stays as it was. The birth-data test restores the seeded account's saved record in a
 * finally block.
 */
package com.velritor.xingpan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.velritor.xingpan.AppTestBase;
import com.velritor.xingpan.R;
import com.velritor.xingpan.comm.UserService;
import com.velritor.xingpan.globe.Const;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.tool.LocalUserService;
import com.velritor.xingpan.ui.WheelView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, settings, password, birth-data editors and web pages. */
public class UserScreensTest extends AppTestBase {

	/** Waits for the next screen and starts it. */
	private static <T extends Activity> T next(Activity a) throws Exception {
		// T is inferred from where the caller puts the result, so callers name the screen they
		// expect.
		return start(nextStarted(a));
	}

	private static <T extends Activity> T go(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		return next(a);
	}

	private static void waitToast(String text) throws Exception {
		// The toast follows a server answer, so its text is polled rather than read once.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Intent with(Class<?> cls, User user) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("user", user);
	}

	private static User freshAccount(String pwd) {
		// nanoTime makes the account name, and the mail address built from it, unique per call.
		String acc = "t7_" + System.nanoTime();
		return UserService.regist(acc, acc + "@example.com", pwd).getReturnObj();
	}

	/** Sets the wheels of the latest dialog, in the order of ids, and confirms it. */
	private static void pick(int[] ids, int... items) {
		// The ids and items are paired by index, so items needs at least ids.length entries, or
		// the loop throws ArrayIndexOutOfBoundsException.
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int i = 0; i < ids.length; i++) {
			((WheelView) dialog.findViewById(ids[i])).setCurrentItem(items[i]);
		}
		dialog.findViewById(R.id.btn_ok).performClick();
	}

	private static LoginActivity loginScreenFromStart() throws Exception {
		// MainActivity starts AdFirstActivity first. Its exit button is the way to the login
		// screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AdFirstActivity first = start(shadowOf(main).getNextStartedActivity());
		return go(first, R.id.iv_exit);
	}

	@Test
	public void loginWithSeededAccountShowsHome() throws Exception {
		LoginActivity login = loginScreenFromStart();
		((TextView) login.findViewById(R.id.et_name)).setText(ACC);
		((TextView) login.findViewById(R.id.et_pwd)).setText(PWD);
		UserInfoActivity home = go(login, R.id.btn_login);
		assertEquals(ACC, text(home, R.id.tv_name));
		assertEquals("白羊座", text(home, R.id.tv_constellation));
		assertEquals("女", text(home, R.id.tv_sex));
		assertTrue(LocalUserService.isUserLogin());
		assertEquals(PWD, LocalUserService.getUpassword());
	}

	@Test
	public void emptyFieldAndWrongPasswordAreRefused() throws Exception {
		LoginActivity login = loginScreenFromStart();
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		// A missing loading dialog shows the empty-field check refused the login before any server
		// call.
		assertNull(ShadowDialog.getLatestDialog()); // no loading dialog: nothing was called

		((TextView) login.findViewById(R.id.et_name)).setText(ACC);
		((TextView) login.findViewById(R.id.et_pwd)).setText("wrong");
		login.findViewById(R.id.btn_login).performClick();
		waitToast("用户名或密码错误");
		// Idling 50 ms gives a late screen start a chance to show up before the test asserts that
		// none happened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(LocalUserService.isUserLogin());
	}

	@Test
	public void logoutReturnsToLoginAndClearsStoredLogin() throws Exception {
		User user = login();
		SetActivity set = start(with(SetActivity.class, user));
		AccountPasswordActivity acc = go(set, R.id.rl_acc_pas);
		acc.findViewById(R.id.rl_exit_acc).performClick();
		// Logout only goes ahead after the confirmation alert's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertTrue(next(acc) instanceof LoginActivity);
		assertFalse(LocalUserService.isUserLogin());
		assertNull(LocalUserService.getUid());
		assertNull(LocalUserService.getUserInfo());
	}

	@Test
	public void accountScreenOpensForUserWithNoVendorList() throws Exception {
		User user = login();
		// A null vendor list must still open the screen and show the Weibo row as unbound.
		user.setVendors(null);
		AccountPasswordActivity acc = start(with(AccountPasswordActivity.class, user));
		assertEquals("未绑定", text(acc, R.id.tv_bing_w));
	}

	@Test
	public void homeWithoutStoredUserAsksForLogin() throws Exception {
		LocalUserService.storeUmail("xingxiaoyan@example.com"); // logged in, but no user info kept
		UserInfoActivity home = start(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
		assertTrue(next(home) instanceof LoginActivity);
	}

	@Test
	public void changePasswordThenOldOneFails() throws Exception {
		User user = freshAccount("old123");
		AccountPasswordActivity acc = start(with(AccountPasswordActivity.class, user));
		PasswordResetActivity reset = go(acc, R.id.rl_reset_pwd);
		((TextView) reset.findViewById(R.id.et_old_pwd)).setText("old123");
		((TextView) reset.findViewById(R.id.et_new_pwd)).setText("new456");
		((TextView) reset.findViewById(R.id.et_pwd_agin)).setText("new457");
		reset.findViewById(R.id.btn_reset).performClick();
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

		((TextView) reset.findViewById(R.id.et_pwd_agin)).setText("new456");
		// On success the reset screen leads back to the account screen.
		assertTrue(go(reset, R.id.btn_reset) instanceof AccountPasswordActivity);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("new456", LocalUserService.getUpassword());
		// The server must now refuse the old password.
		assertFalse(UserService.login(user.getAcc(), "old123").isSuccess());
		assertTrue(UserService.login(user.getAcc(), "new456").isSuccess());
	}

	@Test
	public void changeSexFromSettings() throws Exception {
		User user = freshAccount("pw");
		SetActivity set = start(with(SetActivity.class, user));
		assertEquals("男", text(set, R.id.tv_sex));
		set.findViewById(R.id.rl_sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_woman).performClick();
		waitUntil(() -> "女".equals(text(set, R.id.tv_sex)));
		// Choosing the woman row stores gender "2" both on the server and in the local copy.
		assertEquals("2", UserService.getUserInfo(user.getId()).getReturnObj().getGender());
		assertEquals("2", LocalUserService.getUserInfo().getGender());
	}

	@Test
	public void editBirthDateTimeAndPlaceSavesToServer() throws Exception {
		User user = login();
		// Kept so the finally block can put the seeded account's birth data back for the other
		// tests.
		User saved = UserService.getUserInfo(user.getId()).getReturnObj();
		try {
			SetActivity set = start(with(SetActivity.class, user));
			EditUserInfoActivity edit = go(set, R.id.rl_real);

			SelectUserDateActivity date = go(edit, R.id.rl_out_day);
			((WheelView) date.findViewById(R.id.year)).setCurrentItem(90);
			((WheelView) date.findViewById(R.id.month)).setCurrentItem(5);
			((WheelView) date.findViewById(R.id.day)).setCurrentItem(14);
			edit = go(date, R.id.rl_back);
			// Wheel items 90, 5 and 14 give 1990-06-15. The year wheel starts at 1900, and months
			// and days count from 1.
			assertEquals("1990-06-15", text(edit, R.id.tv_out_day));

			SelectUserTimeActivity time = go(edit, R.id.rl_out_time);
			((WheelView) time.findViewById(R.id.hour)).setCurrentItem(9);
			((WheelView) time.findViewById(R.id.mins)).setCurrentItem(5);
			time.findViewById(R.id.rl_timezone).performClick();
			// Timezone wheel item 7 shows -05:00 and reaches the server as "-5".
			pick(new int[] { R.id.timezone }, 7);
			assertEquals("-05:00", text(time, R.id.tv_timezone));
			edit = go(time, R.id.rl_back);
			assertEquals("09:05", text(edit, R.id.tv_out_time));

			SelectUserAddActivity add = go(edit, R.id.rl_out_address);
			// The three wheels are degrees, minutes and direction.
			int[] lgla = { R.id.wv_front, R.id.wv_middle, R.id.wv_back };
			add.findViewById(R.id.et_longitude).performClick();
			// 120°30' with direction item 1 shows W and is saved as -120.5. Latitude 30°15' with
			// item 1 is saved as -30.25, so item 1 is the negative side.
			pick(lgla, 120, 30, 1);
			add.findViewById(R.id.et_latitude).performClick();
			pick(lgla, 30, 15, 1);
			assertEquals("120°30'W", text(add, R.id.et_longitude));
			edit = go(add, R.id.rl_back);

			assertTrue(go(edit, R.id.rl_back) instanceof SetActivity);
			// The edits reach the server after the editor is left, so the birth date is polled
			// before the other fields are read.
			waitUntil(() -> "1990-06-15".equals(UserService.getUserInfo(user.getId()).getReturnObj().getBirthdt()));
			User server = UserService.getUserInfo(user.getId()).getReturnObj();
			assertEquals("09:05:00", server.getBirthtm());
			assertEquals("-5", server.getBirthtz());
			assertEquals(-120.5, server.getBirthlg(), 1e-9);
			assertEquals(-30.25, server.getBirthla(), 1e-9);
		} finally {
			UserService.editUserDateTimeAdd(saved);
		}
	}

	private static String url(Activity a, int webView) {
		return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
	}

	@Test
	public void webPagesLoadTheirAddresses() throws Exception {
		login();
		UserInfoActivity home = start(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
		WebViewActivity web = go(home, R.id.rl_fast);
		assertEquals("真星座", text(web, R.id.tv_title));
		assertEquals(Const.URL_USE_DIR, url(web, R.id.wv_webview));

		FoundActivity found = go(home, R.id.rl_sao);
		// Opening the found page leaves the home screen running, while its back button finishes
		// the found page itself.
		assertFalse(home.isFinishing());
		assertEquals(Const.URL_CASE_REAL, url(found, R.id.webview));
		found.findViewById(R.id.rl_back).performClick();
		assertTrue(found.isFinishing());

		String page = "http://www.stargaze.example/appcontent/xingpan/stargazer.html";
		// The title and the address come only from the Intent extras and are shown and loaded as
		// given.
		StargazerActivity star = start(new Intent(RuntimeEnvironment.getApplication(), StargazerActivity.class)
				.putExtra("title", "私人占星师").putExtra("url", page));
		assertEquals("私人占星师", text(star, R.id.tv_title));
		assertEquals(page, url(star, R.id.wv_stargtazer));
	}
}
