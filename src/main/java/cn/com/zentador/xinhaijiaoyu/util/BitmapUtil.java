package cn.com.zentador.xinhaijiaoyu.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers for uploads and the homework picture viewer.
 */
public class BitmapUtil {

	/** Longest side of a picture prepared for upload. */
	private static final int MAX_SIDE = 800;

	/**
	 * Decodes the image file, scaled down by a power of two until its longer side is at most 800
	 * pixels.
	 */
	public static Bitmap getimage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Reads only the size; no pixels are decoded.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// For a 3000x2000 file: 3000 and 1500 are over 800, 750 is not, so sample is 4 and the
		// picture comes out about 750x500.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Writes the bitmap as JPEG to the file, replacing what it held.
	 */
	public static void saveMyBitmap2(File file, Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 90.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the bitmap as "<external storage>/xinhai/<fileName>", which the picture viewer reads.
	 * The last argument is kept for the callers; the picture is always written the same way.
	 */
	public static void saveBmpToSd(Bitmap bitmap, String fileName, int mode) {
		File dir = new File(Environment.getExternalStorageDirectory(), "xinhai");
		// Does nothing when the folder already exists.
		dir.mkdirs();
		saveMyBitmap2(new File(dir, fileName), bitmap);
	}
}
