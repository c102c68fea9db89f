package cn.com.zentador.xinhaijiaoyu.mamager;

import android.content.Context;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.cache.JsonCacheManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;

/**
 * Runs DataManager's requests through HttpManager on worker threads, so the listener hears from
 * a worker thread. GET answers are cached by URL and parameters: a GET with fromServer false is
 * answered from a fresh cached copy when there is one; every other request goes to the server.
 */
public class JsonManager {

	private JsonCacheManager mJsonCacheManager;
	/**
	 * At most three requests run at once; the rest wait in the queue.
	 */
	private ExecutorService mExecutor = Executors.newFixedThreadPool(3);

	public JsonManager(Context context) {
		mJsonCacheManager = new JsonCacheManager(context);
	}

	public void loadJsonByGet(String url, List<NameValuePair> params, IDownloadListener listener) {
		loadJsonByGet(url, params, listener, true);
	}

	public void loadJsonByGet(final String url, final List<NameValuePair> params,
			final IDownloadListener listener, final boolean fromServer) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The parameters' text is part of the key, so one URL with different parameters is
				// cached separately.
				String key = url + params;
				if (!answerFromCache(key, fromServer, listener)) {
					// Only a non-null answer is cached.
					cache(key, HttpManager.requestJsonWithGet(url, params, listener));
				}
			}
		});
	}

	public void loadJsonByGet(final String url, final IDownloadListener listener, final boolean fromServer) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// This overload keys the cache by the URL alone.
				if (!answerFromCache(url, fromServer, listener)) {
					cache(url, HttpManager.requestJsonWithGet(url, listener));
				}
			}
		});
	}

	public void loadJsonByPost(final String url, final List<NameValuePair> params,
			final IDownloadListener listener) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// POST and upload answers never touch the cache.
				start(listener);
				HttpManager.requestJsonWithPost(url, params, listener);
			}
		});
	}

	public void uploadUserAvartar(final String url, final List<NameValuePair> params, final File file,
			final IDownloadListener listener) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				start(listener);
				HttpManager.uploadUserAvartar(url, params, file, listener);
			}
		});
	}

	/**
	 * Hands a fresh cached answer to the listener when the caller allows it; false sends the
	 * request to the server.
	 */
	private boolean answerFromCache(String key, boolean fromServer, IDownloadListener listener) {
		// The listener hears start before the lookup, so a cached answer is also preceded by
		// onDownloadStart.
		start(listener);
		// fromServer true skips the disk read altogether.
		String json = fromServer ? null : mJsonCacheManager.getJsonFromDiskCache(key);
		if (json == null) {
			return false;
		}
		if (listener != null) {
			listener.onDownloadSuccessed(json);
		}
		return true;
	}

	private void start(IDownloadListener listener) {
		if (listener != null) {
			listener.onDownloadStart();
		}
	}

	private void cache(String key, String json) {
		if (json != null) {
			mJsonCacheManager.addJsonToDiskCache(key, json);
		}
	}
}
