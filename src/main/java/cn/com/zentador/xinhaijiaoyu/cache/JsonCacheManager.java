/*
 * A thin front for a JSON disk cache stored under "xinhai/jsonCache/". Every method passes its
 * arguments unchanged to the same JsonDiskCache instance.
 */
package cn.com.zentador.xinhaijiaoyu.cache;

import android.content.Context;

public class JsonCacheManager {

	private JsonDiskCache mJsonDiskCache;

	public JsonCacheManager(Context context) {
		mJsonDiskCache = new JsonDiskCache(context, "xinhai/jsonCache/");
	}

	public void addJsonToDiskCache(String url, String json) {
		mJsonDiskCache.addJsonToDiskCache(url, json);
	}

	public String getJsonFromDiskCache(String url) {
		return mJsonDiskCache.getJsonFromDiskCache(url);
	}

	public String getJsonFromDiskCache(String url, long timeout) {
		return mJsonDiskCache.getJsonFromDiskCache(url, timeout);
	}

	public void updateFileTime(String url) {
		// The url is passed through unchanged, and how JsonDiskCache turns it into a file is
		// decided there.
		mJsonDiskCache.updateFileTime(url);
	}

	public void clearCache() {
		mJsonDiskCache.clearCache();
	}

}
