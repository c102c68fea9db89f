package cn.com.zentador.xinhaijiaoyu.util;

import android.util.Log;

import cn.com.zentador.xinhaijiaoyu.BuildConfig;

/**
 * Wrapper around android.util.Log; debug and info lines are written only in debug builds.
 */
public final class LogUtil {

	private LogUtil() {
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			// String.valueOf logs a null msg as "null" instead of handing null to Log.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	/**
	 * Errors are logged in every build.
	 */
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
