/*
 * Stores JSON response strings as files in a disk cache directory, one file per URL, and reads
 * them back only while they are fresh enough for the current network state. The file name comes
 * from convertUrlToFileName, so reads and writes must pass the same URL string to reach the same
 * file. Freshness is measured from the file's last-modified time, which addJsonToDiskCache renews
 * by deleting and recreating the file on every write.
 */
package cn.com.zentador.xinhaijiaoyu.cache;

import android.content.Context;

import cn.com.zentador.xinhaijiaoyu.XinHaiApplication;
import cn.com.zentador.xinhaijiaoyu.util.FileUtil;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;

import java.io.File;
import java.io.IOException;

public class JsonDiskCache extends DiskCache {

	private static final String TAG = "JsonDiskCache";

	/**
	 * 默认的磁盘缓存大小 2MB
	 */
	private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 2;

	/**
	 * 空余磁盘空间 10MB
	 */
	private static final int FREE_DISK_SPACE_NEEDED = 1024 * 1024 * 10;

	/**
	 * wifi 情况下 缓存有效时间 10分钟
	 */
	private static final long WIFI_CACHE_TIMEOUT = 10 * 60 * 1000;

	/**
	 * 移动环境 下缓存有效时间 1小时
	 */
	private static final long MOBILE_CACHE_TIMEOUT = 60*60*1000 ;

	public JsonDiskCache(Context context, String diskCacheDirectoryName) {
		// The 2 MB cache size and 10 MB free-space figure are handed to DiskCache unchanged.
		super(context, diskCacheDirectoryName, DEFAULT_DISK_CACHE_SIZE,
				FREE_DISK_SPACE_NEEDED);
	}

	/**
	 * 从本地缓存里取出改url对应的 JSON !
	 */
	public String getJsonFromDiskCache(String url) {
		String json = null;
		File file = new File(mDiskCacheDir + convertUrlToFileName(url));
		if (file.exists() && file.isFile()) {
			long expiredTime = System.currentTimeMillis()-file.lastModified();
			LogUtil.d(TAG, "最后修改时间 = " + file.lastModified());
			LogUtil.d(TAG, "过期时间" + expiredTime + "    wifi 情况下    " + WIFI_CACHE_TIMEOUT);
			// && binds tighter than ||, so this means (state 1 and older than 10 minutes) or
			// (state 2 and older than 1 hour); any other state value never counts as stale. A file
			// 15 minutes old (900000 ms) is stale under state 1 but fresh under state 2. A stale
			// file stays on disk and only null is returned.
			if((XinHaiApplication.mNetworkState == 1) && (expiredTime > WIFI_CACHE_TIMEOUT)
				|| (XinHaiApplication.mNetworkState == 2) && (expiredTime > MOBILE_CACHE_TIMEOUT)){
				return json;
			}
			json = FileUtil.readJsonFromFile(file);
			if (json == null) {
				// A file that yields no JSON is removed, so the next lookup goes straight to null
				// instead of reading it again.
				file.delete();
			}
		}
		return json;
	}
	
	/**
	 * 从本地缓存里取出改url对应的 JSON !
	 */
	public String getJsonFromDiskCache(String url, long timeOut) {
		String json = null;
		File file = new File(mDiskCacheDir + convertUrlToFileName(url));
		if (file.exists() && file.isFile()) {
			long expiredTime = System.currentTimeMillis()-file.lastModified();
			LogUtil.d(TAG, "过期时间" + expiredTime + "传过来的 超时时间" + timeOut);
			// Same test with the caller's limit: state 1 allows a sixth of timeOut and state 2 the
			// full value, so timeOut 3600000 gives 600000 ms under state 1.
			if((XinHaiApplication.mNetworkState == 1) && (expiredTime > timeOut/6)
				|| (XinHaiApplication.mNetworkState == 2) && (expiredTime > timeOut)){
				return json;
			}
			json = FileUtil.readJsonFromFile(file);
			if (json == null) {
				file.delete();
			}
		}
		return json;
	}

	/**
	 * 添加一条 url--json 到本地磁盘缓存中 **更新缓存
	 * 
	 * @param url
	 *            缓存的关键字
	 * @param json
	 *            缓存的内容项
	 */
	public void addJsonToDiskCache(String url, String json) {
		// A null url or json writes nothing and also skips the flush.
		if (url == null || json == null) {
			return;
		}
		String filePath = mDiskCacheDir + convertUrlToFileName(url);
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
			FileUtil.writeJsonToFile(file, json);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached even after an IOException, so flushCache runs whether or not the new file was
		// written.
		flushCache(new File(mDiskCacheDir));
	}

}
