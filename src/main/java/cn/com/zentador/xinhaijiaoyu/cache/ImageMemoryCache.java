/*
 * An in-memory bitmap cache with a strong LruCache and a small weak-reference map behind it.
 * Bitmaps removed from the LruCache move into the weak map, and a weak hit that is still alive
 * goes back into the LruCache. Keys are passed through NetWorkUtil.md5Encode on both get and add
 * so that they match. Both structures are accessed under the mLruCache lock.
 */
package cn.com.zentador.xinhaijiaoyu.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import cn.com.zentador.xinhaijiaoyu.util.NetWorkUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageMemoryCache {
	/*一级缓存，当前硬引用缓存，用lrucache缓存，并指定该缓存的最大容量，超过容量后就会把最近没用的对象放入到弱引用缓存中*/
	private LruCache<String, Bitmap> mLruCache;
	/*二级缓存，使用弱引用，存储一级缓存中被移除的对象。*/
	private LinkedHashMap<String, WeakReference<Bitmap>> mSoftCache;
	private static final int DEFAULT_MEMORY_CACHE_SIZE = 10;
	
	public ImageMemoryCache(Context context) {
		//应用可用内存（兆）
		int memClass = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		//取可用内存的四分之一
		int cacheSize = 1024 * 1024 * memClass / 4;
		mLruCache = new LruCache<String, Bitmap>(cacheSize){
			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				// This is called for evictions and also for remove and for put over an existing
				// key, so the map can receive a reference to a bitmap that is still in the
				// LruCache.
				if(oldValue != null)
					mSoftCache.put(key, new WeakReference<Bitmap>(oldValue));
			}

			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Size is counted in bytes, for example a 100x100 ARGB_8888 bitmap is 400 row
				// bytes times 100 = 40000.
				if(value != null)
					return value.getRowBytes() * value.getHeight();
				else
					return 0;
			}
			
		};
		
		// The true flag gives access order, so removeEldestEntry drops the least recently used
		// weak entry once an eleventh one is added.
		mSoftCache = new LinkedHashMap<String, WeakReference<Bitmap>>(
				DEFAULT_MEMORY_CACHE_SIZE, 0.75f, true){
			private static final long serialVersionUID = 1L;
			@Override
			protected boolean removeEldestEntry(
					Map.Entry<String, WeakReference<Bitmap>> eldest) {
				if(size() > DEFAULT_MEMORY_CACHE_SIZE){
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * 从内存中读取对象
	 */
	public Bitmap getBitmapFromMemoryCache(String url) {
		url = NetWorkUtil.md5Encode(url);
		Bitmap bitmap;
		synchronized (mLruCache) {
			bitmap = mLruCache.get(url);
			if(bitmap != null){
				// The remove and put move the entry to the most recently used end of the LruCache.
				mLruCache.remove(url);
				mLruCache.put(url, bitmap);
				return bitmap;
			}
		}
		
		// The weak map shares mLruCache's lock: entryRemoved fills it under that lock.
		synchronized(mLruCache){
			WeakReference<Bitmap> bitmapReference = mSoftCache.get(url);
			if(bitmapReference != null){
				bitmap = bitmapReference.get();
				if(bitmap != null){
					// A live weak hit goes back into the strong cache, and a cleared reference is
					// dropped either way.
					mLruCache.put(url, bitmap);
					mSoftCache.remove(url);
				}else{
					mSoftCache.remove(url);
				}
			}
		}
		return bitmap;
	}

	public void addBitmapToMemoryCache(String url, Bitmap bitmap) {
		url = NetWorkUtil.md5Encode(url);
		if(bitmap != null){
			synchronized (mLruCache) {
				mLruCache.put(url, bitmap);
			}
		}
	}

	public void clearCache() {
		if(mSoftCache != null){
			synchronized (mLruCache){
				mSoftCache.clear();
			}
		}
		if(mLruCache != null){
			synchronized (mLruCache){
				mLruCache.evictAll();
			}
		}
	}

}
