package cn.trinea.android.common.util;

/**
 * Stand-in for Trinea android-common's StringUtils (cn.trinea.android.common.util): only
 * isBlank, which the app calls.
 */
public class StringUtils {

	/** null, empty or only whitespace */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
