/*
 * Calls UserService, HttpUtils and ImageManager directly against the stub server, without going
 * through a screen. Accounts, open ids and contact names get a nanoTime suffix, so repeated runs
 * don't meet earlier data. The GET/PUT/DELETE test points the system property xingpan.api at a
 * port with no listener to force network errors, then puts the property back.
 */
package com.velritor.xingpan.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.velritor.xingpan.AppTestBase;
import com.velritor.xingpan.R;
import com.velritor.xingpan.model.OnOff;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.utils.HttpUtils;
import com.velritor.xingpan.utils.ImageManager;
import com.velritor.xingpan.utils.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The service calls that no screen makes (UserService, HttpUtils' GET/PUT/DELETE, the image cache), against the stub server. */
public class ServicesTest extends AppTestBase {

	private static String fresh(String prefix) {
		return prefix + System.nanoTime();
	}

	@Test
	public void registerForgotVendorNicknameSwitchesAndConfigFile() throws Exception {
		String acc = fresh("acc"), pwd = "pw-" + acc;
		Result<User> reg = UserService.regist(acc, acc + "@example.com", pwd);
		assertTrue(reg.isSuccess());
		// The same account is refused even with another mail address.
		assertFalse(UserService.regist(acc, "other@example.com", pwd).isSuccess());
		User user = UserService.login(acc, pwd).getReturnObj();
		assertEquals(reg.getReturnObj().getId(), user.getId());

		Result<Void> forgot = UserService.forgot("XingXiaoyan@example.com");
		assertTrue(forgot.isSuccess());
		// The address is matched without regard to case, and the message carries it in lower case.
		assertTrue(forgot.getMsg().contains("xingxiaoyan@example.com"));
		assertFalse(UserService.forgot("nobody@example.com").isSuccess());

		String openid = fresh("open");
		// An open id that is not yet bound cannot log in. After bind, it logs in as that user.
		assertFalse(UserService.login3(openid, "sina").isSuccess());
		assertTrue(UserService.bind(user.getId(), openid, "sina").isSuccess());
		assertEquals(user.getId(), UserService.login3(openid, "sina").getReturnObj().getId());

		user.setAcc(fresh("nick"));
		// editUserNickname sends the changed acc, so afterwards only the new name logs in with the
		// old password.
		assertTrue(UserService.editUserNickname(user).isSuccess());
		assertEquals(user.getId(), UserService.login(user.getAcc(), pwd).getReturnObj().getId());
		assertFalse(UserService.login(acc, pwd).isSuccess());

		List<OnOff> onoffs = UserService.getAppOnOff().getReturnObj();
		// The switch list has 10 entries. Index 8 is SolarReturnChart, switched on with "1".
		assertEquals(10, onoffs.size());
		assertEquals("SolarReturnChart", onoffs.get(8).getModule());
		assertEquals("1", onoffs.get(8).getStatus());

		// The hash comes back in the message, and getFile returns the saved file as its attr.
		String md5 = UserService.getFileMD5("cons").getMsg();
		assertEquals("36475c619f4809a0ad907b86b971963a", md5);
		Result<Void> got = UserService.getFile("cons");
		assertTrue(got.isSuccess());
		File saved = new File(Environment.getExternalStorageDirectory(), "ixingyan/cons.xls");
		assertEquals(saved, got.getAttr());
		assertFalse(UserService.getFile("nosuch").isSuccess());
		byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(saved.toPath()));
		// The MD5 of the saved bytes is recomputed: BigInteger with signum 1 reads the digest as
		// positive, and %032x keeps leading zeros, giving 32 lower-case hex digits.
		assertEquals(md5, String.format("%032x", new BigInteger(1, digest)));
	}

	/** HttpUtils' GET, PUT and DELETE: the answer is read, and a refusal or network error is a failure. */
	@Test
	public void getPutDeleteReadAnswersAndReportFailures() throws Exception {
		User user = login();
		String api = "https://api.starchart.example";
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", user.getId());
		// The last argument names the answer's field that holds the user.
		assertEquals(user.getAcc(), HttpUtils.getJsonRetObj2(User.class, api + "/user/info.do", params, "user").getReturnObj().getAcc());
		assertTrue(HttpUtils.getJsonRetObj(User.class, api + "/user/info.do", params).isSuccess());
		Map<String, String> contact = new HashMap<String, String>();
		// addUserInfo returns the new contact's id as its attr.
		contact.put("id", String.valueOf(UserService.addUserInfo(user.getId(), fresh("友"), "1990-01-02", "03:04:00", "8", "120", "30", "1").getAttr()));
		contact.put("name", fresh("友"));
		assertEquals(contact.get("id"), HttpUtils.putRequest(api + "/user/contact/edit.do", contact).getString("id"));
		assertTrue(HttpUtils.delRequest(api + "/user/contact/del.do", contact).getBoolean("success"));

		assertFalse(HttpUtils.getJsonWithoutRet(api + "/user/none.do", null).isSuccess());
		assertFalse(HttpUtils.putJsonWithoutRet(api + "/user/none.do", null).isSuccess());
		assertFalse(HttpUtils.delJsonWithoutRet(api + "/user/none.do").isSuccess());
		// An address that answers GET is still refused for PUT and DELETE.
		assertFalse(HttpUtils.putJsonWithoutRet(api + "/user/gconf/get.do?filename=cons", null).isSuccess());
		assertFalse(HttpUtils.delJsonWithoutRet(api + "/user/gconf/get.do?filename=cons").isSuccess());
		String server = System.getProperty("xingpan.api");
		// Port 0 picks a free port, and closing the socket leaves nothing listening there, so
		// every call below has its connection refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("xingpan.api", "http://127.0.0.1:" + closed.getLocalPort());
		}
		try {
			assertFalse(HttpUtils.getJsonWithoutRet(api + "/user/info.do", params).isSuccess());
			assertFalse(HttpUtils.putJsonWithoutRet(api + "/user/contact/edit.do", contact).isSuccess());
			assertFalse(HttpUtils.delJsonWithoutRet(api + "/user/contact/del.do", contact).isSuccess());
			assertFalse(HttpUtils.getJsonRetObj(User.class, api + "/user/info.do", params).isSuccess());
			assertFalse(HttpUtils.getJsonRetObj2(User.class, api + "/user/info.do", params, null).isSuccess());
		} finally {
			// This assumes xingpan.api was already set, since System.setProperty refuses a null
			// value.
			System.setProperty("xingpan.api", server);
		}
	}

	@Test
	public void clearingImageCacheDeletesFilesInUse() throws Exception {
		User user = login();
		File png = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The upload returns the stored file's name, from which the photo URL is built.
		String url = "https://api.starchart.example/photo/" + UserService.iconUpdate(user.getId(), png.getPath()).getReturnObj().getFile();
		ImageManager.getInstance().get(url, new ImageView(RuntimeEnvironment.getApplication()), R.drawable.default_user);
		// The download runs in the background, so the test waits until the image is in memory.
		waitUntil(() -> ImageManager.getInstance().get(url) != null);
		// The image is still held in memory, yet the whole cache folder must be gone afterwards.
		assertTrue(ImageManager.getInstance().clearAllFiles());
		assertFalse(new File(ImageManager.DEFAULT_CACHE_FOLDER).exists());
	}
}
