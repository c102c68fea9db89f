/*
 * Stand-in for the JPush push SDK entry point, which no registry serves. It connects to no push
 * service and receives nothing: init only logs, and setAliasAndTags logs the alias and tags and
 * reports success (code 0) to a callback that is not null. Logging goes to android.util.Log
 * under the tag "JPushInterface".
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

/**
 * Static push API: debug switch, init, and alias/tags registration.
 */
public class JPushInterface {
	private static final String TAG = "JPushInterface";

	private static volatile boolean sDebug;

	private JPushInterface() {
	}

	/**
	 * Turns the stand-in's debug logging on or off.
	 */
	public static void setDebugMode(boolean debug) {
		sDebug = debug;
		Log.i(TAG, "setDebugMode " + debug);
	}

	/**
	 * Would start the push service; here it only logs.
	 */
	public static void init(Context context) {
		if (sDebug) {
			Log.d(TAG, "init (stand-in, no push service)");
		}
	}

	/**
	 * Logs the alias and tags and calls callback.gotResult(0, alias, tags) on the calling thread
	 * when the callback is not null.
	 */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		Log.i(TAG, "setAliasAndTags alias=" + alias + " tags=" + tags);
		if (callback != null) {
			// Always 0 and at once; the real SDK answers later and may report errors.
			callback.gotResult(0, alias, tags);
		}
	}
}
