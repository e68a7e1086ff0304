package com.velritor.xingpan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.velritor.xingpan.AppTestBase;
import com.velritor.xingpan.R;
import com.velritor.xingpan.comm.UserService;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.tool.LocalUserService;
import com.velritor.xingpan.ui.LoadingDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs that run through the outside SDKs' stand-ins (ShareSDK, Baidu location). */
public class SdkStandInJobsTest extends AppTestBase {

	@After
	public void signOut() {
		// Platform keeps signed-in accounts in a static map that every test shares. A null id
		// removes the Weibo entry, so a later test sees no sign-in and gets onCancel.
		Platform.setTestAccount(SinaWeibo.NAME, null, null);
	}

	/**
	 * Reads the activity's private user field by reflection. This is the screen's own copy of the
	 * user, not the server's record.
	 */
	private static int vendors(AccountPasswordActivity a) {
		return ((User) ReflectionHelpers.getField(a, "user")).getVendors().length;
	}

	@Test
	public void bindThenUnbindSinaAccount() throws Exception {
		User me = login();
		Platform.setTestAccount(SinaWeibo.NAME, "wb" + System.nanoTime(), "微博星友");
		AccountPasswordActivity a = Robolectric.buildActivity(AccountPasswordActivity.class,
				new Intent().putExtra("user", me)).setup().get();
		TextView tv_bing_w = a.findViewById(R.id.tv_bing_w);
		a.findViewById(R.id.rl_weibo).performClick();
		// The bind answer arrives off the main thread. Both the label and the screen's vendor
		// count must change before the server is checked.
		waitUntil(() -> "已绑定".equals(tv_bing_w.getText().toString()) && vendors(a) == 1);
		assertEquals("sina", UserService.getUserInfo(me.getId()).getReturnObj().getVendors()[0].getvendor());
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog); // shown while binding, then dismissed
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A second click on the same row, now that one vendor is bound, unbinds it.
		a.findViewById(R.id.rl_weibo).performClick();
		waitUntil(() -> "未绑定".equals(tv_bing_w.getText().toString()) && vendors(a) == 0);
		assertEquals(0, UserService.getUserInfo(me.getId()).getReturnObj().getVendors().length);
		assertEquals(me.getId(), LocalUserService.getUid()); // unbinding keeps the login
		assertTrue(LocalUserService.isUserLogin());
	}

	@Test
	public void currentPlaceFilledFromDeviceFix() throws Exception {
		login();
		// 31.5 becomes 31°30'N and -121.25 becomes 121°15'W: 0.5 degree is 30 minutes, 0.25 is 15,
		// and the negative longitude turns into W.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.5);
		fix.setLongitude(-121.25);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		UserAddEditActivity add = Robolectric.buildActivity(UserAddEditActivity.class).setup().get();
		add.findViewById(R.id.set_currentadd).performClick();
		waitUntil(() -> ((TextView) add.findViewById(R.id.et_latitude)).getText().length() > 0);
		assertEquals("31°30'N", ((TextView) add.findViewById(R.id.et_latitude)).getText().toString());
		assertEquals("121°15'W", ((TextView) add.findViewById(R.id.et_longitude)).getText().toString());
	}

	@Test
	public void currentPlaceLookupStopsWhenScreenCloses() throws Exception {
		login();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		ActivityController<UserAddEditActivity> screen = Robolectric.buildActivity(UserAddEditActivity.class).setup();
		TextView latitude = screen.get().findViewById(R.id.et_latitude);
		screen.get().findViewById(R.id.set_currentadd).performClick();
		// The screen is destroyed before the main looper runs. Any fix still pending would arrive
		// after destroy, and the assertion below shows it never fills the field.
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", latitude.getText().toString()); // no fix reaches the closed screen
	}
}
