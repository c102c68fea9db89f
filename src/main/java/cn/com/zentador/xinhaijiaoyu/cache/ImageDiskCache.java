/*
 * Stores bitmaps as JPEG files in the DiskCache directory and reads them back. Each file name is
 * derived from the URL through convertUrlToFileName. A successful read refreshes the file's time,
 * and each write is followed by a size and free-space trim of the directory.
 */
package cn.com.zentador.xinhaijiaoyu.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageDiskCache extends DiskCache {

	public ImageDiskCache(Context context, String diskCacheDirectoryName,
			int defaultCacheSize, int freeDiskSpaceNeeded) {
		super(context, diskCacheDirectoryName, defaultCacheSize, freeDiskSpaceNeeded);
	}

	public Bitmap getBitmapFromDiskCache(String url) {
		Bitmap bitmap = null;
		// A null URL returns null without touching the disk.
		if (url == null)
			return bitmap;
		else {
			String fileName = convertUrlToFileName(url);
			String filePath = mDiskCacheDir + fileName;
			File file = new File(filePath);
			if (file.exists()) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
					bitmap = BitmapFactory.decodeStream(fis);
					// A file that does not decode is deleted, so later reads miss instead of
					// failing again. A good file gets a fresh time, which keeps it out of the next
					// trim's oldest group.
					if (bitmap == null)
						file.delete();
					else
						updateFileTime(file);
					return bitmap;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (fis != null)
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
			}
			return bitmap;
		}
	}

	public void addBitmapToDiskCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			String fileName = convertUrlToFileName(url);
			String filePath = mDiskCacheDir + fileName;
			File file = new File(filePath);
			FileOutputStream fops = null;
			try {
				file.createNewFile();
				fops = new FileOutputStream(file);
				// Quality 100 gives the largest JPEG files, and JPEG stores no alpha channel.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fops);
				fops.flush();
				fops.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fops != null)
					try {
						fops.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			// Trimming after every write keeps the directory within its size and free-space
			// limits, and it may delete the oldest files, including other entries.
			flushCache(new File(mDiskCacheDir));
		}
	}
}
