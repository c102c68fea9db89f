/*
 * Shows a cached picture at once, and otherwise has one of two worker threads download it,
 * downsample it, store it in ImageCacheManager and post it back to the main thread. mPending ties
 * each view to the URL it last asked for, so a slow result for an older URL is dropped instead of
 * overwriting a newer picture. The size and images from the setters are read when the request
 * runs, so set them before calling loadImage.
 */
package cn.com.zentador.xinhaijiaoyu.mamager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cn.com.zentador.xinhaijiaoyu.XinHaiApplication;
import cn.com.zentador.xinhaijiaoyu.cache.ImageCacheManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by URL into ImageViews through the memory and disk caches of ImageCacheManager.
 * The loading picture shows while a picture is fetched; the disconnect picture shows when there is
 * no network or the fetch fails.
 */
public class ImageManager {

	private ImageCacheManager mImageCacheManager;
	private int mDefaultImageSize;
	private int mLoadingImage;
	private int mDisConnectImage;
	/**
	 * Bound to the main looper, so views are only touched on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * At most two downloads run at once; further requests wait in the queue.
	 */
	private ExecutorService mExecutor = Executors.newFixedThreadPool(2);
	/** The URL each view waits for, so a reused row shows only its latest picture. */
	private Map<ImageView, String> mPending = new WeakHashMap<ImageView, String>();

	public ImageManager(Context context) {
		mImageCacheManager = new ImageCacheManager(context);
	}

	public void setDefaultImageSize(int size) {
		mDefaultImageSize = size;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void setDisConnectImage(int resId) {
		mDisConnectImage = resId;
	}

	public void loadImage(final String url, final ImageView imageView) {
		// The cache key includes the size. If setDefaultImageSize was never called, the size is 0.
		Bitmap cached = mImageCacheManager.getBitmapFromCache(url, mDefaultImageSize, mDefaultImageSize);
		if (cached != null) {
			// Clearing the entry stops an earlier download for this view from later replacing the
			// cached picture.
			mPending.remove(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		if (XinHaiApplication.mNetworkState == 0) {
			imageView.setImageResource(mDisConnectImage);
			return;
		}
		imageView.setImageResource(mLoadingImage);
		// A later call for the same view replaces this URL, which cancels this download's effect
		// on the view.
		mPending.put(imageView, url);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				if (bitmap != null) {
					// The picture is cached even if the view has since moved on, so the next
					// request for this URL is served from the cache.
					mImageCacheManager.addBitmapToCache(url, mDefaultImageSize, mDefaultImageSize, bitmap);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Example: a view asks for A, then for B. When A's result arrives,
						// mPending holds B, so A is dropped. A view that has been
						// garbage-collected gives null here and is skipped too.
						if (!url.equals(mPending.get(imageView))) {
							return;
						}
						mPending.remove(imageView);
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							imageView.setImageResource(mDisConnectImage);
						}
					}
				});
			}
		});
	}

	/**
	 * Downloads and decodes the picture, scaled down until its longer side fits the default
	 * size; null on any failure.
	 */
	private Bitmap fetch(String url) {
		try {
			byte[] data = read(url);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			// Example with size 200 and a 1000x600 picture: 1000/2 is at least 200, so sample
			// becomes 2; 1000/4 = 250 is at least 200, so sample becomes 4; 1000/8 = 125 stops the
			// loop. The picture decodes at 250x150. If the size is 0, sample stays 1.
			while (mDefaultImageSize > 0
					&& Math.max(options.outWidth, options.outHeight) / (sample * 2) >= mDefaultImageSize) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			// decodeByteArray returns null for data it cannot decode, which the caller treats as a
			// failure.
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private byte[] read(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toByteArray();
		} finally {
			// Runs even when reading throws, so the connection is released on every path.
			conn.disconnect();
		}
	}
}
