package cn.trinea.android.common.util;

/**
 * Stand-in for Trinea android-common's ObjectUtils (cn.trinea.android.common.util): only
 * isEquals, which the app calls.
 */
public class ObjectUtils {

	/** equal, with null equal only to null */
	public static boolean isEquals(Object actual, Object expected) {
		return actual == null ? expected == null : actual.equals(expected);
	}
}
