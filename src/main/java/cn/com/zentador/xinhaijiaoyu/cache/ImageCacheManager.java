/*
 * A two-level image cache, memory first and then disk, keyed by URL plus requested size. Reads
 * check memory, fall back to disk and copy disk hits into memory. Writes go to both levels.
 */
package cn.com.zentador.xinhaijiaoyu.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageCacheManager {
	
	private ImageDiskCache mImageDiskCache;

	private ImageMemoryCache mImageMemoryCache;
	
	/**
	 * Appended to the URL so the same image cached at different sizes gets separate entries, for
	 * example u with 100 by 80 becomes u + "&width=100&height=80".
	 */
	private static final String mUrlSizeParams = "&width=%d&height=%d";

	public ImageCacheManager(Context context) {
		mImageMemoryCache = new ImageMemoryCache(context);
		// Disk files are trimmed once they exceed 5 MB in total, or when less than 10 MB is free
		// on the volume.
		mImageDiskCache = new ImageDiskCache(context,
				"xinhai/imageCache/", 5 * 1024 * 1024, 10 * 1024 * 1024);
	}

	public void addBitmapToCache(String url, int width, int height, Bitmap bitmap) {
		url = url + String.format(mUrlSizeParams, width, height);
		mImageMemoryCache.addBitmapToMemoryCache(url, bitmap);
		mImageDiskCache.addBitmapToDiskCache(url, bitmap);
	}

	public Bitmap getBitmapFromCache(String url, int width, int height) {
		url = url + String.format(mUrlSizeParams, width, height);
		Bitmap bitmap = mImageMemoryCache.getBitmapFromMemoryCache(url);
		if(bitmap == null){
			bitmap = mImageDiskCache.getBitmapFromDiskCache(url);
			if(bitmap != null){
				mImageMemoryCache.addBitmapToMemoryCache(url, bitmap);
			}
		}
		return bitmap;
	}
	
	/**
	 * Scales uniformly to the given width and keeps the aspect ratio, for example 200x300 scaled
	 * to width 100 uses s = 0.5 and gives 100x150.
	 */
	Bitmap getBitmap(Bitmap bitmap, int width){
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float s = ((float)width) / w;
		matrix.postScale(s, s);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	public void clearCache() {
		mImageMemoryCache.clearCache();
		mImageDiskCache.clearCache();
	}
}
