/*
 * Thin helpers that build a Toast from a Context and text and show it at once, with the platform's
 * short or long duration.
 */
package cn.com.zentador.xinhaijiaoyu.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long Toast helpers.
 */
public class MyToast {

	public static void showS(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showL(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
