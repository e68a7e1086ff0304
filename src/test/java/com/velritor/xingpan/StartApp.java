/*
 * Drives app start-up under Robolectric against the stub server and prints the visible texts of
 * each screen reached. MainActivity leads to AdFirstActivity, and tapping its exit view leads on
 * to the next screen. With -Dacc set and the login screen reached, the test enters acc and pwd,
 * taps login and prints the screen that follows. It asserts nothing.
 */
package com.velritor.xingpan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velritor.xingpan.activity.AdFirstActivity;
import com.velritor.xingpan.activity.LoginActivity;
import com.velritor.xingpan.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a user would, under Robolectric (the host here), against the stub server
 * that -Dxingpan.api names, and prints the texts of the screen the user lands on. With -Dacc and
 * -Dpwd it then logs in on that screen and prints the home screen. See README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Setting up MainActivity is expected to start AdFirstActivity, and that intent is
		// replayed here.
		Intent intent = shadowOf(main).getNextStartedActivity();
		AdFirstActivity first = Robolectric.buildActivity(AdFirstActivity.class, intent).setup().get();
		first.findViewById(R.id.iv_exit).performClick();
		// Lets 50 ms of main-looper time pass so that a delayed screen switch after the tap can
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		intent = shadowOf(first).getNextStartedActivity();
		Activity screen = show(intent);
		if (System.getProperty("acc") != null && screen instanceof LoginActivity) {
			((TextView) screen.findViewById(R.id.et_name)).setText(System.getProperty("acc"));
			((TextView) screen.findViewById(R.id.et_pwd)).setText(System.getProperty("pwd"));
			screen.findViewById(R.id.btn_login).performClick();
			// Login runs off the main thread, so up to 400 rounds advance looper time and sleep
			// briefly; if nothing starts, intent stays null and show fails.
			for (int i = 0; i < 400 && (intent = shadowOf(screen).getNextStartedActivity()) == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(25);
			}
			show(intent);
		}
	}

	private static Activity show(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
		System.out.println("=== " + cls.getSimpleName());
		print(screen.getWindow().getDecorView());
		return screen;
	}

	private static void print(View view) {
		// Walks the view tree depth first and prints each shown TextView with text, which includes
		// buttons and edit boxes.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
