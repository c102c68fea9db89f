package cn.com.zentador.xinhaijiaoyu.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Device helpers.
 */
public class Utils {

	/**
	 * The device's Android id, "" when it has none.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Callers always get a string, "" when the setting has no value.
		return id == null ? "" : id;
	}
}
