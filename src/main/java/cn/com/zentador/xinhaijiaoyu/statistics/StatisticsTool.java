/*
 * Static setters for StatisticsInfo's carrier name and phone model; neither method sets
 * resolutionRatio.
 */
package cn.com.zentador.xinhaijiaoyu.statistics;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Fills StatisticsInfo.
 */
public class StatisticsTool {

	public static void initProvidersName(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm == null ? null : tm.getNetworkOperatorName();
		// A missing service or operator name becomes "", so readers need no null check.
		StatisticsInfo.providersName = name == null ? "" : name;
	}

	public static void initPhoneModel() {
		StatisticsInfo.phoneModel = Build.MANUFACTURER + " " + Build.MODEL;
	}
}
