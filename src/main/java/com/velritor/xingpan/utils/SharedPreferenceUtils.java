/*
 * Static wrapper around one private preferences file. init must run before any other method,
 * because sp stays null until then. Every write uses commit. A User is stored as Base64 text of
 * its Java serialization under one key, and reading it back gives null when there is none or
 * decoding fails.
 */
package com.velritor.xingpan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.velritor.xingpan.model.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 
 *		功能说明：		本地存储（登录状态、用户信息、开关）
 */
public class SharedPreferenceUtils {
	private static final String PREFS_NAME = "xingpan";
	/** 用户信息的键，LocalUserService.clearUserInfo 删除的也是它 */
	private static final String USER_KEY = "user_" + 1;

	private static SharedPreferences sp;

	public static void init(Context context) {
		// The application context is used, so the static field does not keep an Activity alive.
		sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean contain(String key) {
		return sp.contains(key);
	}

	public static String getString(String key) {
		return sp.getString(key, null);
	}

	public static boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public static void store(String key, String value) {
		// commit writes synchronously and blocks until the value is saved.
		sp.edit().putString(key, value).commit();
	}

	public static void store(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public static void remove(String key) {
		sp.edit().remove(key).commit();
	}

	/**
	 * 保存用户信息（Java 序列化后 Base64）
	 */
	public static void saveUser(User user) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(user);
			// Closing flushes the object stream's buffer, so toByteArray holds the whole object.
			oos.close();
			store(USER_KEY, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
		} catch (Exception e) {
			// A failed save is only printed, and any previously stored user stays.
			e.printStackTrace();
		}
	}

	/**
	 * 读取用户信息，没有则为 null
	 */
	public static User readUser() {
		String value = getString(USER_KEY);
		if (value == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
			try {
				return (User) ois.readObject();
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			// Corrupt text or a class that no longer matches the stored form also gives null, the
			// same as having no user.
			e.printStackTrace();
			return null;
		}
	}
}
