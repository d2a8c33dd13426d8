/*
 * Builds log tags by putting Snail_ before a class's simple name.
 */
package snail.notification.client;

public class LogUtil {
	public LogUtil() {
	}

	public static String makeLogTag(Class cls) {
		return "Snail_" + cls.getSimpleName();
	}

}
