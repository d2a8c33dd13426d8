/*
 * Null-tolerant string checks: empty means null or zero length, and blank also counts text that
 * trim reduces to nothing.
 */
package cn.uc.gamesdk.util2;

public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
