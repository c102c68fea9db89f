/*
 * Stand-in for afinal's FinalBitmap, which no registry serves. display(imageView, url) fetches the
 * picture at an absolute URL with java.net.HttpURLConnection (so the JVM's http.proxyHost and
 * http.proxyPort apply) on a small background pool, decodes it with BitmapFactory and sets it on
 * the ImageView on the main thread, but only if that view has not been asked for another URL
 * since. Decoded bitmaps are kept in an in-memory LruCache by URL, shared by all callers. A
 * failed fetch or decode leaves the view as it is. There is no disk cache, no resizing, no
 * loading/failure placeholder and no animation.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Asynchronous image loader with an in-memory cache.
 */
public class FinalBitmap {
	private static final String TAG = "FinalBitmap";
	private static final int CONNECT_TIMEOUT_MS = 15000;
	private static final int READ_TIMEOUT_MS = 30000;
	private static final int THREADS = 3;

	private static FinalBitmap sInstance;

	/** Decoded bitmaps by URL, sized in kilobytes. */
	private final LruCache<String, Bitmap> cache;
	/**
	 * The URL each ImageView was last asked to show; weak keys, so views are not kept alive.
	 * Touched only on the main thread.
	 */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService pool;

	private FinalBitmap() {
		int maxKb = (int) Math.min(Runtime.getRuntime().maxMemory() / 1024 / 8, 16 * 1024);
		cache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return Math.max(1, value.getByteCount() / 1024);
			}
		};
		pool = Executors.newFixedThreadPool(THREADS, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "FinalBitmap-loader");
				t.setDaemon(true);
				return t;
			}
		});
	}

	/**
	 * Returns the shared loader; the context is not kept.
	 */
	public static synchronized FinalBitmap create(Context context) {
		if (sInstance == null) {
			sInstance = new FinalBitmap();
		}
		return sInstance;
	}

	/**
	 * Shows the picture at url in imageView: at once from the cache, else after a background
	 * fetch. A null or empty url changes nothing on screen, but a fetch still pending for the view
	 * will no longer be applied to it.
	 */
	public void display(final ImageView imageView, final String url) {
		if (imageView == null) {
			return;
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					display(imageView, url);
				}
			});
			return;
		}
		if (url == null || url.length() == 0) {
			wanted.remove(imageView);
			return;
		}
		Bitmap cached = cache.get(url);
		if (cached != null) {
			wanted.remove(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		wanted.put(imageView, url);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A superseded fetch is never cancelled, unlike afinal, which cancels the
						// earlier task. It still runs to the end and fills the cache, and its
						// result is dropped here.
						if (!url.equals(wanted.get(imageView))) {
							return;
						}
						wanted.remove(imageView);
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Fetches and decodes url on a pool thread, using and filling the cache; null on failure.
	 */
	private Bitmap load(String url) {
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		HttpURLConnection http = null;
		try {
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);
			if (connection instanceof HttpURLConnection) {
				http = (HttpURLConnection) connection;
				int status = http.getResponseCode();
				if (status < 200 || status > 299) {
					throw new IOException("HTTP status " + status);
				}
			}
			byte[] data;
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				data = out.toByteArray();
			}
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null) {
				throw new IOException("not a decodable image");
			}
			cache.put(url, bitmap);
			return bitmap;
		} catch (Exception e) {
			Log.w(TAG, "cannot load " + url + ": " + e);
			return null;
		} finally {
			if (http != null) {
				http.disconnect();
			}
		}
	}
}
