/*
 * Robolectric tests that drive contact screens against the stub server, mostly after logging in
 * the seeded account. Each test starts a screen and clicks as a user would. It then takes the
 * intent that screen started and either launches it with AppTestBase.start or feeds a result back
 * with receiveResult, and finally checks the texts shown. The cases are a contact QR code painted
 * into a camera frame and scanned back into a filled contact, a foreign code that is refused, a
 * picked and cropped photo uploaded with a new contact, a place lookup that fills coordinates, and
 * chart sharing.
 */
package com.velritor.xingpan.activity;

import static com.velritor.xingpan.activity.TimeZoneZeroChartTest.cell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritor.xingpan.AppTestBase;
import com.velritor.xingpan.R;
import com.velritor.xingpan.comm.DishesService;
import com.velritor.xingpan.model.Astro;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.utils.ImageManager;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Contact QR codes and their scan, contact photos, place lookup, chart sharing. */
public class ContactToolsTest extends AppTestBase {

	/** The contacts grid's "添加用户" → scan: the scanner started for a result. */
	private static IntentForResult scanner(UsersSelectActivity contacts) throws Exception {
		cell(contacts, "添加用户").performClick();
		// The second button of the dialog that appears is the scan choice.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_second_button).performClick();
		IntentForResult scan = shadowOf(contacts).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
		// Checks that the scanner is started for a result with request code 1, which receiveResult
		// later replays.
		assertEquals(1, scan.requestCode);
		return scan;
	}

	@Test
	public void scannedContactQrCodeOpensFilledContact() throws Exception {
		login();
		User friend = new User();
		friend.setId("77");
		friend.setName("David"); // contains "id"
		friend.setGender("2");
		friend.setBirthdt("1990-05-06");
		friend.setBirthtm("08:30:00");
		friend.setBirthtz("8");
		friend.setBirthlg(-46.63);
		friend.setBirthla(-23.55);
		UserAddEditActivity edit = Robolectric.buildActivity(UserAddEditActivity.class,
				new Intent().putExtra("user", friend).putExtra("type", 1)).setup().get();
		edit.findViewById(R.id.tv_two).performClick();
		// Tapping tv_two opens the contact's QR screen, and its displayed bitmap is the code that
		// gets scanned.
		TwodimensionCodeActivity code = start(shadowOf(edit).getNextStartedActivity());
		Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_code)).getDrawable()).getBitmap();

		UsersSelectActivity contacts = Robolectric.buildActivity(UsersSelectActivity.class).setup().get();
		IntentForResult scan = scanner(contacts);
		MipcaActivityCapture capture = start(scan.intent);
		// The camera that the capture screen opened is read from its private field.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 frame: luminance 0 where the code is dark, 255 elsewhere; chroma 128
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
		Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				// Each dark pixel of the code is copied into the luminance plane at column offset
				// 120 and row offset 40, inside the white frame.
				if (qr.getPixel(x, y) == Color.BLACK) frame[(y + 40) * size.width + x + 120] = 0;
			}
		}
		// Delivering this one frame through the preview callback must decode it and finish the
		// scanner with RESULT_OK.
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

		shadowOf(contacts).clearNextStartedActivities();
		// The scanner's result intent is handed back to the contact list, which must then start a
		// filled edit screen.
		shadowOf(contacts).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		UserAddEditActivity scanned = start(nextStarted(contacts));
		assertEquals("David", text(scanned, R.id.et_name));
		// Gender "2" shows as 女.
		assertEquals("女", text(scanned, R.id.tv_sex));
		assertEquals("1990-05-06 08:30", text(scanned, R.id.tv_time));
		assertEquals("+08:00", text(scanned, R.id.tv_time_zone));
		// Negative longitude and latitude become W and S; 0.63° is expected as 38 minutes (from
		// 37.8) and 0.55° as 33.
		assertEquals("46°38'W", text(scanned, R.id.et_longitude));
		assertEquals("23°33'S", text(scanned, R.id.et_latitude));
	}

	@Test
	public void scannedCodeThatIsNoChartIsRefused() throws Exception {
		login();
		UsersSelectActivity contacts = Robolectric.buildActivity(UsersSelectActivity.class).setup().get();
		IntentForResult scan = scanner(contacts);
		shadowOf(contacts).clearNextStartedActivities();
		shadowOf(contacts).receiveResult(scan.intent, Activity.RESULT_OK,
				new Intent().putExtra("result", "http://www.example.com/somewhere?code=abc"));
		assertEquals("此二维码不能识别！", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(null, shadowOf(contacts).getNextStartedActivity());
	}

	@Test
	public void pickedPhotoIsUploadedWithNewContact() throws Exception {
		login();
		// The time-based suffix keeps the name unique among contacts left on the stub server by
		// earlier runs.
		String name = "照片" + System.nanoTime() % 100000;
		UserAddEditActivity add = Robolectric.buildActivity(UserAddEditActivity.class).setup().get();
		((TextView) add.findViewById(R.id.et_name)).setText(name);
		((TextView) add.findViewById(R.id.tv_time)).setText("1988-02-03 10:20");
		((TextView) add.findViewById(R.id.tv_time_zone)).setText("+08:00");
		add.findViewById(R.id.iv_user_info).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
		IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		// 1007 and 1008 are BitmapUtil's gallery and crop request codes.
		assertEquals(1007, pick.requestCode);
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(1008, crop.requestCode);
		Bitmap photo = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The crop answer carries the bitmap as the "data" extra, as BitmapUtil.crop asks for.
		shadowOf(add).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		shadowOf(add).clearNextStartedActivities();
		add.findViewById(R.id.btn_submit).performClick();

		UsersSelectActivity contacts = start(nextStarted(add));
		ImageView portrait = cell(contacts, name).findViewById(R.id.iv_portrait);
		String url = (String) portrait.getTag();
		// The portrait's tag holds the URL of the uploaded photo on the server.
		assertTrue(url, url.contains("/photo/"));
		// the image cache downloads the photo and the portrait shows that bitmap
		waitUntil(() -> {
			Drawable shown = ((ImageView) cell(contacts, name).findViewById(R.id.iv_portrait)).getDrawable();
			return ImageManager.getInstance().get(url) != null && shown instanceof BitmapDrawable
					&& ((BitmapDrawable) shown).getBitmap() == ImageManager.getInstance().get(url);
		});
	}

	@Test
	public void placeLookedUpByNameFillsLongitudeAndLatitude() throws Exception {
		login();
		UserAddEditActivity add = Robolectric.buildActivity(UserAddEditActivity.class).setup().get();
		add.findViewById(R.id.iv_map).performClick();
		IntentForResult open = shadowOf(add).getNextStartedActivityForResult();
		GeoCoderMap map = start(open.intent);
		Address hangzhou = new Address(Locale.CHINA);
		hangzhou.setLatitude(30.25);
		hangzhou.setLongitude(120.5);
		Geocoder geocoder = ReflectionHelpers.getField(map, "geocoder");
		((TextView) map.findViewById(R.id.geocodekey)).setText("Atlantis");
		map.findViewById(R.id.geocode).performClick();
		// Before any result is set the shadow geocoder finds nothing, so the screen shows a toast
		// and stays open.
		assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());
		assertFalse(map.isFinishing());
		// From here on the shadow geocoder answers with the Hangzhou address.
		shadowOf(geocoder).setFromLocation(Collections.singletonList(hangzhou));
		((TextView) map.findViewById(R.id.geocodekey)).setText("杭州");
		map.findViewById(R.id.geocode).performClick();
		// 20 is GeoCoderMap.RESULT_GEOCODE.
		assertEquals(20, shadowOf(map).getResultCode());

		shadowOf(add).receiveResult(open.intent, 20, shadowOf(map).getResultIntent());
		// The decimal degrees 120.5 and 30.25 show as 120°30'E and 30°15'N.
		assertEquals("120°30'E", text(add, R.id.et_longitude));
		assertEquals("30°15'N", text(add, R.id.et_latitude));
	}

	@Test
	public void sharingChartOffersTextAndImage() throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("date", "1990-05-06 08:30:00");
		params.put("timezone", "GMT+08:00");
		params.put("longitude", "121.5");
		params.put("latitude", "31.25");
		params.put("cmtType", "xingpan");
		// Fetches a chart from the stub server without logging in, then opens its description
		// screen.
		Astro astro = DishesService.astro(params).getReturnObj();
		DishesDescribeActivity describe = Robolectric.buildActivity(DishesDescribeActivity.class,
				new Intent().putExtra("astro", astro)).setup().get();
		describe.findViewById(R.id.iv_share).performClick();
		Intent chooser = shadowOf(describe).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("#星盘大师#"));
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertNotNull(image);
		// The shared image must point at a non-empty file.
		assertTrue(new File(image.getPath()).length() > 0);
	}
}
