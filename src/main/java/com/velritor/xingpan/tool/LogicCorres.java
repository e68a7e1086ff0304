/*
 * Turns the server's chart codes into Chinese names, icons and colors using parallel lookup tables
 * that share one index. A body's position in STAR_KEY picks its name, icon and ruling sign. A sign
 * code's position in CONS_SIGN is the sign id 0–11, which picks the sign's name, icon and element
 * color. The variants that take a type hide the four angles for some chart types, and the icon
 * methods return -1 whenever the name is hidden or unknown. It also reads sign and sex labels from
 * resource arrays and empties the app's folder on external storage.
 */
package com.velritor.xingpan.tool;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;

import com.velritor.xingpan.R;

import java.io.File;

/**
 * 星盘用语：星体名称、图标、星座、相位，与服务端排盘结果的文本格式对应
 * （格式约定见 stubs/server/server.js 文件开头：position 为 "Ar 0°30'"，星座 id 为 0…11）
 */
public class LogicCorres {

	// 服务端的星体名称
	private static final String[] STAR_KEY = { "Sun", "Moon", "Mercury", "Venus", "Mars", "Jupiter", "Saturn",
			"Uranus", "Neptune", "Pluto", "Asc", "Desc", "MC", "IC" };
	/**
	 * Index i in STAR_KEY, STAR_NAME, STAR_ICON and STAR_RULER describes the same body, so the
	 * four arrays must keep the same order and length.
	 */
	private static final String[] STAR_NAME = { "太阳", "月亮", "水星", "金星", "火星", "木星", "土星",
			"天王星", "海王星", "冥王星", "上升    ", "下降    ", "天顶    ", "天底    " };
	private static final int[] STAR_ICON = { R.drawable.sun, R.drawable.moon, R.drawable.mercury, R.drawable.venus,
			R.drawable.mars, R.drawable.jupiter, R.drawable.saturn, R.drawable.uranus, R.drawable.neptune,
			R.drawable.pluto, R.drawable.asc, R.drawable.des, R.drawable.mc, R.drawable.ic };
	// 星体守护的星座 id，星体用该星座的颜色画；四轴点没有
	private static final int[] STAR_RULER = { 4, 3, 2, 1, 0, 8, 9, 10, 11, 7, -1, -1, -1, -1 };
	// 四轴点从第 10 个起
	private static final int FIRST_ANGLE = 10;

	// 星座代号（即 index_cons_sign），下标为星座 id
	private static final String[] CONS_SIGN = { "Ar", "Ta", "Ge", "Cn", "Le", "Vi", "Li", "Sc", "Sg", "Cp", "Aq", "Pi" };
	private static final String[] CONS_NAME = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
			"天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
	private static final int[] CONS_ICON = { R.drawable.aries, R.drawable.taurus, R.drawable.gemini, R.drawable.cancer,
			R.drawable.leo, R.drawable.virgo, R.drawable.libra, R.drawable.scorpio, R.drawable.sagittarius,
			R.drawable.capricorn, R.drawable.aquarius, R.drawable.pisces };
	// 火、土、风、水象星座的颜色
	private static final int[] ELEMENT_COLOR = { Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE };

	private static final String[] ASPECT_NAME = { "合相", "半拱相", "刑相", "拱相", "冲相" };
	/**
	 * Parallel to ASPECT_NAME; for example, 半拱相 maps to 60.
	 */
	private static final int[] ASPECT_ANGLE = { 0, 60, 90, 120, 180 };

	/**
	 * Returns the first exact match with equals called on the array entry. Because of that, a null
	 * value returns -1 instead of throwing.
	 */
	private static int indexOf(String[] array, String value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 星体中文名，不认识的返回 ""
	 */
	public static String getStarName(String name) {
		// An unknown name or null gives "" and never throws.
		int i = indexOf(STAR_KEY, name);
		return i == -1 ? "" : STAR_NAME[i];
	}

	/**
	 * 第一星盘（内圈）的星体名；合盘(4)的四轴点是第二人的，落在第一人的宫位里没有意义，不列出
	 */
	public static String getStarName(String name, int type) {
		// Type 4 hides index 10 and above, which are the angles. An unknown name has index -1 and
		// falls through to "".
		if (type == 4 && indexOf(STAR_KEY, name) >= FIRST_ANGLE) {
			return "";
		}
		return getStarName(name);
	}

	/**
	 * 第二星盘（外圈）的星体名；行运(5)、次限比较(8)的外圈只是一个时刻，四轴点不列出
	 */
	public static String getStarName2(String name, int type) {
		// Same rule as getStarName(name, type), but types 5 and 8 also hide the angles here.
		if ((type == 4 || type == 5 || type == 8) && indexOf(STAR_KEY, name) >= FIRST_ANGLE) {
			return "";
		}
		return getStarName(name);
	}

	public static int getPlanetIcon(String name, int type) {
		// The name is checked first: "" means unknown or hidden and gives -1. That way indexOf can
		// never be -1 when STAR_ICON is read.
		return getStarName(name, type).equals("") ? -1 : STAR_ICON[indexOf(STAR_KEY, name)];
	}

	public static int getPlanetIcon2(String name, int type) {
		return getStarName2(name, type).equals("") ? -1 : STAR_ICON[indexOf(STAR_KEY, name)];
	}

	// "Ar 0°30'" → 星座 id，格式不对返回 -1
	private static int consIndex(String position) {
		// Needs a space after the sign code once outer spaces are trimmed. For example, "Sc
		// 12°05'" takes the prefix "Sc", which gives 7. Null, or no space, gives -1.
		if (position == null || position.trim().indexOf(' ') == -1) {
			return -1;
		}
		return indexOf(CONS_SIGN, position.trim().substring(0, position.trim().indexOf(' ')));
	}

	/**
	 * 列表显示的星座和度数："Ar 0°30'" → "白羊座 0°30'"
	 */
	public static String getConsAngle(String position) {
		int i = consIndex(position);
		if (i == -1) {
			// An unrecognised position, null included, is returned unchanged.
			return position;
		}
		// The substring starts at the space, so the degrees keep their leading space after the
		// Chinese name.
		return CONS_NAME[i] + position.trim().substring(position.trim().indexOf(' '));
	}

	public static String getConsName(String position) {
		int i = consIndex(position);
		return i == -1 ? "" : CONS_NAME[i];
	}

	/**
	 * 解读里 cons 用的星座 id（"0"…"11"）
	 */
	public static String getConsIdForMore(String position) {
		int i = consIndex(position);
		// For example, "Sg 1°00'" gives "8"; an unknown position gives "".
		return i == -1 ? "" : String.valueOf(i);
	}

	public static int getConsSignIcon(String signCode) {
		int i = indexOf(CONS_SIGN, signCode);
		return i == -1 ? -1 : CONS_ICON[i];
	}

	/**
	 * 星座（代号）按火土风水着色；星体用其守护星座的颜色；其余白色
	 */
	public static int getConsSignColor(String key) {
		// The key is tried as a sign code first and then as a body name. For example, "Moon" gives
		// ruler 3, then 3 % 4 = 3, which is blue. "Asc" gives -1, which is white.
		int i = indexOf(CONS_SIGN, key);
		if (i == -1) {
			int star = indexOf(STAR_KEY, key);
			i = star == -1 ? -1 : STAR_RULER[star];
		}
		return i == -1 ? Color.WHITE : ELEMENT_COLOR[i % 4];
	}

	/**
	 * 相位名 → 角度，不认识的返回 -1
	 */
	public static int getAngleForName(String aspectName) {
		int i = indexOf(ASPECT_NAME, aspectName);
		return i == -1 ? -1 : ASPECT_ANGLE[i];
	}

	/**
	 * 黄经所在的星座，每 30° 一个，从白羊座起
	 */
	public static String GetConsNameByLong(Context context, double longitude) {
		String[] names = context.getResources().getStringArray(R.array.index_cons_name);
		// Moves any longitude into [0, 360). For example, -10 gives ((-10 % 360) + 360) % 360 =
		// 350, and 350 / 30 = 11, the twelfth name. The result relies on index_cons_name being in
		// order from Aries.
		double l = ((longitude % 360) + 360) % 360;
		return names[(int) (l / 30) % 12];
	}

	public static String GetConsNameById(Context context, String id) {
		String[] ids = context.getResources().getStringArray(R.array.index_cons_id);
		String[] names = context.getResources().getStringArray(R.array.index_cons_name);
		// The position of id in index_cons_id picks the same position in index_cons_name, so the
		// two resource arrays must line up.
		int i = indexOf(ids, id);
		return i == -1 ? "" : names[i];
	}

	/**
	 * "1" 男，"2" 女
	 */
	public static String GetSexById(Context context, String gender) {
		String[] sex = context.getResources().getStringArray(R.array.index_sex);
		// "1" gives sex[0] and "2" gives sex[1]; anything else, null included, gives "".
		if ("1".equals(gender)) {
			return sex[0];
		} else if ("2".equals(gender)) {
			return sex[1];
		}
		return "";
	}

	/**
	 * 退出时删除应用在 SD 卡 ixingyan 目录下写的文件
	 */
	public static void clearFile() {
		deleteFiles(new File(Environment.getExternalStorageDirectory(), "ixingyan"));
	}

	private static void deleteFiles(File dir) {
		// listFiles is null when the folder is missing or is not a directory, and then nothing
		// happens.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Subfolders are emptied first because File.delete fails on a folder that is not
			// empty. Delete results are ignored, and the top ixingyan folder itself is kept.
			if (f.isDirectory()) {
				deleteFiles(f);
			}
			f.delete();
		}
	}
}
