package com.velritor.xingpan.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import com.velritor.xingpan.AppTestBase;
import com.velritor.xingpan.R;
import com.velritor.xingpan.activity.UserInfoActivity;
import com.velritor.xingpan.model.Astro;
import com.velritor.xingpan.model.OnOff;
import com.velritor.xingpan.model.Photo;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.tool.LocalUserService;
import com.velritor.xingpan.utils.Result;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** UserService and DishesService against the stub server, and the stored login. */
public class ServicesTest extends AppTestBase {

	private static String fresh(String prefix) {
		return prefix + System.nanoTime();
	}

	private static User contact(String uid, String name) {
		for (User c : UserService.getSaveDishes(uid).getReturnObj()) {
			if (c.getName().equals(name)) return c;
		}
		return null;
	}

	@Test
	public void accountsLoginRegisterForgotVendorAndNickname() {
		Result<User> ok = UserService.login(ACC, PWD);
		assertTrue(ok.isSuccess());
		assertEquals("xingxiaoyan@example.com", ok.getReturnObj().getEmail());
		assertEquals(116.38, ok.getReturnObj().getBirthlg(), 1e-9);
		Result<User> wrong = UserService.login(ACC, PWD + "x");
		assertFalse(wrong.isSuccess());
		assertEquals("用户名或密码错误", wrong.getMsg());

		String acc = fresh("acc"), pwd = "pw-" + acc;
		Result<User> reg = UserService.regist(acc, acc + "@example.com", pwd);
		assertTrue(reg.isSuccess());
		assertFalse(UserService.regist(acc, "other@example.com", pwd).isSuccess());
		User user = UserService.login(acc, pwd).getReturnObj();
		assertEquals(reg.getReturnObj().getId(), user.getId());

		Result<Void> forgot = UserService.forgot("XingXiaoyan@example.com");
		assertTrue(forgot.isSuccess());
		assertTrue(forgot.getMsg().contains("xingxiaoyan@example.com"));
		assertFalse(UserService.forgot("nobody@example.com").isSuccess());

		String openid = fresh("open");
		assertFalse(UserService.login3(openid, "sina").isSuccess());
		assertTrue(UserService.bind(user.getId(), openid, "sina").isSuccess());
		assertEquals(user.getId(), UserService.login3(openid, "sina").getReturnObj().getId());

		user.setAcc(fresh("nick"));
		assertTrue(UserService.editUserNickname(user).isSuccess());
		assertEquals(user.getId(), UserService.login(user.getAcc(), pwd).getReturnObj().getId());
		assertFalse(UserService.login(acc, pwd).isSuccess());
	}

	@Test
	public void contactsAddListEditCheckNameDelete() {
		String uid = login().getId(), name = fresh("友"), renamed = fresh("改");
		Result<Void> added = UserService.addUserInfo(uid, name, "1990-05-06", "07:08:00", "8", "121.47", "31.23", "1");
		assertTrue(added.isSuccess());
		String id = added.getAttr().toString();
		User listed = contact(uid, name);
		assertEquals(id, listed.getId());
		assertEquals("1990-05-06", listed.getBirthdt());
		assertEquals(121.47, listed.getBirthlg(), 1e-9);
		assertNotNull(listed.getConstellation());

		assertTrue(UserService.editTodishes(uid, id, renamed, "1990-05-06", "07:08:00", "8", "121.47", "-31.23", "1").isSuccess());
		assertEquals(-31.23, contact(uid, renamed).getBirthla(), 1e-9);
		assertEquals(null, contact(uid, name));
		assertFalse(UserService.checkName(renamed).isSuccess());
		assertTrue(UserService.checkName(name).isSuccess());

		assertTrue(UserService.deleteUser(id, uid).isSuccess());
		assertEquals(null, contact(uid, renamed));
		assertFalse(DishesService.deleteDishes(id, uid).isSuccess());
	}

	@Test
	public void passwordChangesOnlyForTheSessionUserWithTheRightOldOne() {
		String acc = fresh("pw"), pwd = "old-" + acc, newPwd = "new-" + acc;
		assertTrue(UserService.regist(acc, acc + "@example.com", pwd).isSuccess());
		// the session is acc's: the seeded account's password is not the old one here
		assertEquals("原密码错误", UserService.changePassword(PWD, newPwd).getMsg());
		assertFalse(UserService.changePassword(newPwd, pwd).isSuccess());
		assertTrue(UserService.changePassword(pwd, newPwd).isSuccess());
		assertFalse(UserService.login(acc, pwd).isSuccess());
		assertTrue(UserService.login(acc, newPwd).isSuccess());
		assertTrue(UserService.login(ACC, PWD).isSuccess());
	}

	@Test
	public void photoUploadsKeepTheBytes() throws Exception {
		String uid = login().getId();
		byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 0, 13, 10, 45, 45, (byte) 0xFF, (byte) 0xD9};
		File file = File.createTempFile("icon", ".jpg");
		Files.write(file.toPath(), bytes);

		Result<Photo> icon = UserService.iconUpdate(uid, file.getPath());
		assertTrue(icon.isSuccess());
		assertArrayEquals(bytes, download("/photo/" + icon.getReturnObj().getFile()));

		String name = fresh("像");
		String id = UserService.addUserInfo(uid, name, "1990-05-06", "07:08:00", "8", "121.47", "31.23", "2").getAttr().toString();
		assertTrue(UserService.addUserIcon(id, file.getPath()).isSuccess());
		assertArrayEquals(bytes, download(contact(uid, name).getPhoto()));
		assertFalse(UserService.addUserIcon("no-such-id", file.getPath()).isSuccess());
	}

	private static byte[] download(String path) throws Exception {
		try (InputStream in = new URL(System.getProperty("xingpan.api") + path).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
			return out.toByteArray();
		}
	}

	@Test
	public void switchesAndConfigFileWithItsMd5() throws Exception {
		List<OnOff> onoffs = UserService.getAppOnOff().getReturnObj();
		assertEquals(10, onoffs.size());
		assertEquals("SolarReturnChart", onoffs.get(8).getModule());
		assertEquals("1", onoffs.get(8).getStatus());

		String md5 = UserService.getFileMD5("cons").getMsg();
		assertEquals("36475c619f4809a0ad907b86b971963a", md5);
		assertTrue(UserService.getFile("cons").isSuccess());
		File saved = new File(Environment.getExternalStorageDirectory(), "ixingyan/cons.xls");
		byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(saved.toPath()));
		assertEquals(md5, String.format("%032x", new BigInteger(1, digest)));
	}

	private static Astro.Objects sun(Astro astro) {
		for (Astro.Objects o : astro.getObjects()) {
			if ("Sun".equals(o.getname())) return o;
		}
		return null;
	}

	private static Map<String, String> natal(String timezone) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("date", "1994-03-21 16:45:00");
		params.put("timezone", timezone);
		params.put("longitude", "116.38");
		params.put("latitude", "39.92");
		params.put("cmtType", "xingpan");
		return params;
	}

	@Test
	public void natalChartFromTheBirthData() {
		Result<Astro> beijing = DishesService.astro(natal("GMT+08:00"));
		assertTrue(beijing.isSuccess());
		Astro astro = beijing.getReturnObj();
		// 1994 equinox 03-20 19:28 UTC; 13.3 hours later the Sun is about 0.55° into Aries
		Astro.Objects sun = sun(astro);
		assertEquals(0.55, sun.getlongitude(), 0.05);
		assertTrue(sun.getposition(), sun.getposition().startsWith("Ar 0°3"));
		assertEquals(12, astro.getHouses().length);
		assertEquals(12, astro.getHouseLongitudes().length);
		assertEquals(astro.getObjects().length, astro.getComment().getPCS().size());
		assertEquals("0", astro.getComment().getPCS().get(0).getCons());
		assertTrue(astro.getAspects().length > 0);
		// eight hours later, the Sun has moved about 8/24 of 0.9856°
		float utc = sun(DishesService.astro(natal("GMT+00:00")).getReturnObj()).getlongitude();
		assertEquals(0.3285, utc - sun.getlongitude(), 0.01);

		Map<String, String> bad = natal("GMT+08:00");
		bad.remove("longitude");
		Result<Astro> refused = DishesService.astro(bad);
		assertFalse(refused.isSuccess());
		assertEquals("排盘参数错误", refused.getMsg());
	}

	@Test
	public void loginStateSurvivesARestartOfTheActivity() throws Exception {
		login();
		ActivityController<UserInfoActivity> home = Robolectric.buildActivity(UserInfoActivity.class).setup();
		home.recreate();
		assertEquals(ACC, ((TextView) home.get().findViewById(R.id.tv_name)).getText().toString());
		home.pause().stop().destroy();
		UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertTrue(LocalUserService.isUserLogin());
		assertEquals(ACC, ((TextView) again.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("白羊座", ((TextView) again.findViewById(R.id.tv_constellation)).getText().toString());
	}
}
