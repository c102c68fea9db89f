package cn.com.zentador.xinhaijiaoyu.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM helpers.
 */
public class Commons {

	/**
	 * The SIM's IMSI, or "" when there is no SIM or the app may not read it.
	 */
	public static String getIsmiNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}
}
