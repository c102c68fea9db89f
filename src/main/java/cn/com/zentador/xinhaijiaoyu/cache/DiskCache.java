/*
 * A base on-disk cache that keeps files ending in ".cache" in one directory and trims them by age.
 * The constructor resolves the directory under external storage or the app cache dir, then creates
 * it or trims it right away. Subclasses write files there and call flushCache after writes.
 * Updating a file's modified time on each read marks it as recently used, so the oldest-first
 * deletion acts as a least-recently-used policy.
 */
package cn.com.zentador.xinhaijiaoyu.cache;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import cn.com.zentador.xinhaijiaoyu.util.FileUtil;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

public abstract class DiskCache {
	private static final String TAG = "DiskCache";
	protected Context mContext;

	private String mDiskCacheDirectoryName;

	protected String mDiskCacheDir;

	protected final static String DISK_CACHE_FILE_POSTFIX = ".cache";

	/**
	 * Upper bound in bytes for the total size of the .cache files before flushCache deletes some.
	 */
	private int mDefaultDiskCacheSize;

	/**
	 * Minimum free bytes required on the cache's volume, and falling below it also triggers
	 * deletion.
	 */
	private int mFreeDiskSpaceNeeded;
	protected final static FilenameFilter mCacheFileFilter = new FilenameFilter() {

		@Override
		public boolean accept(File dir, String filename) {
			return filename.endsWith(DISK_CACHE_FILE_POSTFIX);
		}
	};

	/**
	 * The directory name must be assigned before getDiskCacheDir runs, because that method reads
	 * it. mDiskCacheDir must be set before initDiskCache and getFreeSpaceOnDisk use it.
	 */
	protected DiskCache(Context context, String diskCacheDirectoryName,
			int defaultDiskCacheSize, int freeDiskSpaceNeeded) {
		mContext = context;
		mDiskCacheDirectoryName = diskCacheDirectoryName;
		mDefaultDiskCacheSize = defaultDiskCacheSize;
		mFreeDiskSpaceNeeded = freeDiskSpaceNeeded;
		mDiskCacheDir = getDiskCacheDir(context);
		initDiskCache(mDiskCacheDir);
	}

	public String getDiskCacheDir(Context context) {
		// External storage is used when it is mounted or not removable, otherwise the app's
		// internal cache dir. Callers pass names ending in "/", so "xinhai/imageCache/" yields a
		// path that file names can be appended to directly.
		String cachePath = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable() ? Environment
				.getExternalStorageDirectory().getPath() : context
				.getCacheDir().getPath();
		return cachePath + File.separator + mDiskCacheDirectoryName;
	}

	private void initDiskCache(String diskCacheDir) {
		File path = new File(diskCacheDir);
		if (!path.exists()) {//直接创建目录
			path.mkdirs();
			
		} else {//按需清理目录下的缓存文件
			flushCache(path);
		}
	}

	/**将url转换为缓存文件名并加上后缀
	 */
	public String convertUrlToFileName(String url) {
		String cacheName = FileUtil.hashKeyForDisk(url);
		cacheName = FileUtil.ConvertFileName(url);
		// The returned name comes from FileUtil.ConvertFileName plus ".cache", so the filter above
		// matches it.
		return cacheName + DISK_CACHE_FILE_POSTFIX;
	}

	protected long getFreeSpaceOnDisk() {
		StatFs stats = new StatFs(mDiskCacheDir);
		// The cast to long comes before multiplying, so large block counts times block size do not
		// overflow an int.
		return (long) stats.getAvailableBlocks() * stats.getBlockSize();
	}

	public void updateFileTime(String url) {
		// The argument is appended to the directory as is, without the ".cache" conversion.
		String path = mDiskCacheDir + url;
		File file = new File(path);
		long newModifiedTime = System.currentTimeMillis();
		file.setLastModified(newModifiedTime);
	}

	public void updateFileTime(File file) {
		long newModifiedTime = System.currentTimeMillis();
		LogUtil.d(TAG, "更新最后修改时间？ = " + newModifiedTime);
		file.setLastModified(newModifiedTime);
	}

	public void flushCache(File file) {
		if (!file.exists())
			return;

		File[] cachedFiles = file.listFiles(mCacheFileFilter);
		if (cachedFiles == null || cachedFiles.length == 0)
			return;

		// Only files that pass the ".cache" filter count toward the size, and other files in the
		// directory are ignored.
		long dirSize = 0L;
		int removeFactor;
		for (File cachedFile : cachedFiles) {
			dirSize += cachedFile.length();
		}
		if (dirSize > mDefaultDiskCacheSize
				|| getFreeSpaceOnDisk() < mFreeDiskSpaceNeeded) {
			// Deletes 40% of the files plus one, truncated, for example 10 files give (int)5.0 =
			// 5. For 1 file it gives 1, and it never exceeds the file count.
			removeFactor = (int) (0.4 * cachedFiles.length + 1);
			// Ascending last-modified order puts the least recently written or read files first,
			// so they are deleted first.
			Arrays.sort(cachedFiles, new LastModifiedSort());
			for (int i = 0; i < removeFactor; i++) {
				cachedFiles[i].delete();
			}
		}

	}

	public void clearCache() {
		FileUtil.deleteDir(getDiskCacheDir(mContext));
	}

	/**
	 * Orders files oldest first by last-modified time, with equal times comparing as equal.
	 */
	class LastModifiedSort implements Comparator<File> {

		@Override
		public int compare(File object1, File object2) {
			return object1.lastModified() > object2.lastModified() ? 1
					: (object1.lastModified() == object2.lastModified() ? 0
							: -1);
		}

	}

}
