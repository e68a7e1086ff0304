/*
 * Starts MainActivity and follows it through AdFirstActivity to the next screen, which depends on
 * whether LocalUserService holds a login email.
 */
package com.velritor.xingpan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velritor.xingpan.R;
import com.velritor.xingpan.tool.LocalUserService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Checks the first screen started is AdFirstActivity, dismisses it with iv_exit and returns
	 * the class name started after that.
	 */
	private String screenAfterStart() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent ad = shadowOf(main).getNextStartedActivity();
		assertEquals(AdFirstActivity.class.getName(), ad.getComponent().getClassName());
		AdFirstActivity first = Robolectric.buildActivity(AdFirstActivity.class, ad).setup().get();
		first.findViewById(R.id.iv_exit).performClick();
		// 50 ms of main looper time lets a delayed start after the exit tap run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return shadowOf(first).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void withoutLoginStartLeadsToLogin() {
		assertEquals(LoginActivity.class.getName(), screenAfterStart());
	}

	@Test
	public void withStoredLoginStartLeadsToHome() {
		// A stored email alone, with no login call, is enough to reach UserInfoActivity.
		LocalUserService.storeUmail("star@example.com");
		assertEquals(UserInfoActivity.class.getName(), screenAfterStart());
	}
}
