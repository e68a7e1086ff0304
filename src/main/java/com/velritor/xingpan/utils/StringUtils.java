/*
 * Static string helpers: a blank check, a decimal-number check, JSON array text to arrays, decimal
 * degrees to degree-minute text, and time formatting.
 */
package com.velritor.xingpan.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 *		功能说明：		字符串工具
 */
public class StringUtils {

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否为十进制数（可带正负号），如 "116.38"、"-39.5"
	 */
	public static boolean isNum(String str) {
		// Digits are needed on both sides of a decimal point, so "5." and ".5" fail, and exponents
		// are not accepted.
		return str != null && str.matches("[+-]?[0-9]+(\\.[0-9]+)?");
	}

	/**
	 * JSON 数组文本 → float[]
	 */
	public static float[] getFloatArray(String jarr) throws JSONException {
		JSONArray ja = new JSONArray(jarr);
		float[] values = new float[ja.length()];
		for (int i = 0; i < ja.length(); i++) {
			// Each element is read as a double and then narrowed to float, so some precision can
			// be lost.
			values[i] = (float) ja.getDouble(i);
		}
		return values;
	}

	/**
	 * JSON 数组文本 → String[]
	 */
	public static String[] getStringArray(String jarr) throws JSONException {
		JSONArray ja = new JSONArray(jarr);
		String[] values = new String[ja.length()];
		for (int i = 0; i < ja.length(); i++) {
			values[i] = ja.getString(i);
		}
		return values;
	}

	/**
	 * 十进制度数 → 度分 D°MM'（分四舍五入），负数前加 "-"
	 * 如 "116.38" → 116°23'
	 */
	public static String cen2sex(String cen) {
		double value = Double.parseDouble(cen.trim());
		double abs = Math.abs(value);
		int du = (int) Math.floor(abs);
		// For example, "116.38": 0.38 × 60 = 22.8, which rounds to 23 and gives "116°23'".
		int fen = (int) Math.round((abs - du) * 60);
		// Rounding can reach 60 minutes. For example, 10.9999 gives 59.994, which rounds to 60, so
		// it is carried to "11°00'".
		if (fen == 60) {
			du++;
			fen = 0;
		}
		// The sign is added separately, so -0.5 gives "-0°30'" rather than losing the minus on a
		// zero degree value.
		return (value < 0 ? "-" : "") + du + "°" + (fen < 10 ? "0" : "") + fen + "'";
	}

	/**
	 * Calendar → yyyy-MM-dd HH:mm
	 */
	public static String getFormatTime(Calendar c) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		// Formats in the Calendar's own time zone, so the printed time matches that zone rather
		// than the device default.
		format.setTimeZone(c.getTimeZone());
		return format.format(c.getTime());
	}

	/**
	 * 去掉时间的秒：…HH:mm:ss → …HH:mm
	 */
	public static String manageTime(String time) {
		if (time == null) {
			return "";
		}
		// Only trailing seconds are removed. For example, "1994-03-21 16:45:00" becomes
		// "1994-03-21 16:45", and a time without seconds is left unchanged.
		return time.trim().replaceFirst("([0-9]{1,2}:[0-9]{2}):[0-9]{2}$", "$1");
	}
}
