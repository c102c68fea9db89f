/*
 * Reads the active network from ConnectivityManager and maps it to a code: 0 when none is active
 * or it is not connected, 1 for Wi-Fi, and 2 for any other type. md5Encode delegates to
 * MD5EncodeUtil, so it gives the same hex as Tools.md5Encode and FileUtil.hashKeyForDisk.
 */
package cn.com.zentador.xinhaijiaoyu.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state as XinHaiApplication.mNetworkState keeps it: 0 none, 1 Wi-Fi, 2 mobile.
 */
public class NetWorkUtil {

	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static boolean isWifiConnected(Context context) {
		return getNetworkState(context) == 1;
	}

	public static String md5Encode(String text) {
		return MD5EncodeUtil.getMD5(text);
	}
}
