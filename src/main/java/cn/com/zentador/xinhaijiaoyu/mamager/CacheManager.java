/*
 * Bundles an ImageCacheManager and a JsonCacheManager, both built from the same Context, so that
 * one clearCache call empties the image cache and then the JSON cache.
 */
package cn.com.zentador.xinhaijiaoyu.mamager;

import android.content.Context;

import cn.com.zentador.xinhaijiaoyu.cache.ImageCacheManager;
import cn.com.zentador.xinhaijiaoyu.cache.JsonCacheManager;

public class CacheManager {
	private ImageCacheManager mImageCacheManager;
	private JsonCacheManager mJsonCacheManager;
	private CacheManager(Context context){
		mImageCacheManager = new ImageCacheManager(context);
		mJsonCacheManager = new JsonCacheManager(context);
	}
	public void clearCache() {
		mImageCacheManager.clearCache();
		mJsonCacheManager.clearCache();
	}
	

}
