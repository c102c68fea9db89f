package cn.com.zentador.xinhaijiaoyu.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: the app's picture folders, cache file names and JSON text files.
 */
public class FileUtil {

	/**
	 * "<external storage, or the app cache dir when there is none>/xinhai/<dirName>/", created
	 * when missing.
	 */
	private static String getDiskDir(Context context, String dirName) {
		// Without mounted external storage the folders fall under the app cache dir, so the same
		// call can return different roots from one run to the next.
		String root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory().getPath()
				: context.getCacheDir().getPath();
		File dir = new File(root + File.separator + "xinhai" + File.separator + dirName);
		// The path is returned whether the folder already existed, was just made, or could not be
		// made.
		dir.mkdirs();
		// The trailing separator lets callers append a file name directly.
		return dir.getPath() + File.separator;
	}

	public static String getAvartarDiskCacheDir(Context context) {
		return getDiskDir(context, "avartar");
	}

	public static String getImageDiskCacheDir(Context context) {
		return getDiskDir(context, "image");
	}

	public static String hashKeyForDisk(String url) {
		return MD5EncodeUtil.getMD5(url);
	}

	/**
	 * The url with every character that a file name cannot hold replaced by '_'.
	 */
	public static String ConvertFileName(String url) {
		return url.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	public static void deleteDir(String path) {
		deleteFile(new File(path));
	}

	/**
	 * Depth first: children go before their folder, because a non-empty directory cannot be
	 * deleted. listFiles gives null for a plain file.
	 */
	private static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * The file's UTF-8 text, or null when it cannot be read.
	 */
	public static String readJsonFromFile(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoding only after the whole file is buffered keeps a UTF-8 character intact when
			// it straddles two 4096-byte reads.
			return out.toString("UTF-8");
		} catch (IOException e) {
			// A missing file lands here too, since FileNotFoundException is an IOException.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void writeJsonToFile(File file, String json) throws IOException {
		// Truncates an existing file. A failed open throws before the try, so there is nothing to
		// close.
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(json.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
