package com.velritor.xingpan.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.velritor.xingpan.AppTestBase;
import com.velritor.xingpan.model.OnOff;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.utils.Result;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import org.junit.Test;

/** The UserService calls that no screen makes, against the stub server. */
public class ServicesTest extends AppTestBase {

	private static String fresh(String prefix) {
		return prefix + System.nanoTime();
	}

	@Test
	public void registerForgotVendorNicknameSwitchesAndConfigFile() throws Exception {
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
}
