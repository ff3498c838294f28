package app.bridge;

import android.util.Log;

import app.core.api.UrlBuilder;

/**
 * Wrapper around Android's Log that only writes while debugging is enabled.
 */
public class DebugLog {
	/**
	 * Tag used for debugging for the application.
	 */
	public static final String logTag = UrlBuilder.sign("");

	/**
	 * 是否在调试状态
	 */
	public static boolean debugEnabled = false;

	public static void error(String msg) {
		if (debugEnabled)
			Log.e(logTag, msg);
	}

	public static void warn(String msg) {
		if (debugEnabled)
			Log.w(logTag, msg);
	}

	public static void debugTagged(String tag, String msg) {
		if (debugEnabled)
			Log.d(tag, msg);
	}

	public static void debug(String msg) {
		if (debugEnabled)
			Log.d(logTag, msg);
	}

}
