package cn.com.zentador.xinhaijiaoyu.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Deletes the files of the app's data folders for the settings screen's clear cache and log out.
 */
public class DataCleanManager {

	public static void cleanInternalCache(Context context) {
		deleteFilesIn(context.getCacheDir());
	}

	public static void cleanDatabases(Context context) {
		deleteFilesIn(new File(context.getApplicationInfo().dataDir, "databases"));
	}

	/**
	 * Deletes the preference files on disk; values already loaded in memory stay until the process
	 * ends.
	 */
	public static void cleanSharedPreference(Context context) {
		deleteFilesIn(new File(context.getApplicationInfo().dataDir, "shared_prefs"));
	}

	public static void cleanFiles(Context context) {
		deleteFilesIn(context.getFilesDir());
	}

	public static void cleanExternalCache(Context context) {
		// The external cache is cleared only while external storage is mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteFilesIn(context.getExternalCacheDir());
		}
	}

	public static void cleanCustomCache(String filePath) {
		deleteFilesIn(new File(filePath));
	}

	/**
	 * Deletes the files under the folder and keeps the folders themselves.
	 */
	private static void deleteFilesIn(File directory) {
		// A null folder, such as an external cache that cannot be had, is skipped.
		if (directory == null) {
			return;
		}
		File[] children = directory.listFiles();
		// null when the path is not a folder or cannot be listed.
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				// Subfolders are emptied depth first but kept.
				deleteFilesIn(child);
			} else {
				// A file that cannot be deleted stays, and nothing is reported.
				child.delete();
			}
		}
	}
}
