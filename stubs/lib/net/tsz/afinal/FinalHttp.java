/*
 * Stand-in for afinal's FinalHttp, which no registry serves. Only file download is provided: the
 * URL is fetched with java.net.HttpURLConnection (so the JVM's http.proxyHost/http.proxyPort
 * apply) on a background thread and written to the target path, creating parent directories.
 * The callback runs on the main thread: onLoading(count, current) per chunk, then onSuccess(file)
 * or onFailure(throwable, httpStatusOr0, message). It does not resume partial downloads (the
 * isResume flag is accepted and ignored; every download starts at byte 0 and overwrites the
 * target), offers no cancelling, and has none of the real class's GET/POST helpers.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Background file downloader reporting through an AjaxCallBack on the main thread.
 */
public class FinalHttp {
	private static final int CONNECT_TIMEOUT_MS = 15000;
	private static final int READ_TIMEOUT_MS = 30000;
	private static final int BUFFER_SIZE = 8192;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public FinalHttp() {
	}

	/**
	 * Same as download(url, target, false, callBack).
	 */
	public void download(String url, String target, AjaxCallBack<File> callBack) {
		download(url, target, false, callBack);
	}

	/**
	 * Downloads url to the file at target on a new background thread. isResume is ignored.
	 */
	public void download(final String url, final String target, boolean isResume,
			final AjaxCallBack<File> callBack) {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				fetch(url, target, callBack);
			}
		}, "FinalHttp-download");
		worker.setDaemon(true);
		worker.start();
	}

	/**
	 * Runs on the background thread; every outcome is posted to the main thread.
	 */
	private void fetch(String url, String target, final AjaxCallBack<File> callBack) {
		int status = 0;
		File file = null;
		boolean writing = false;
		HttpURLConnection http = null;
		try {
			if (target == null) {
				throw new IOException("target path is null");
			}
			file = new File(target);
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);
			if (connection instanceof HttpURLConnection) {
				http = (HttpURLConnection) connection;
				status = http.getResponseCode();
				if (status < 200 || status > 299) {
					throw new IOException("HTTP status " + status + " for " + url);
				}
			}
			final long length = connection.getContentLengthLong();

			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
				throw new IOException("cannot create directory " + parent);
			}
			long current = 0;
			writing = true;
			try (InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[BUFFER_SIZE];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					final long done = current;
					// Content-Length when known, else the bytes read so far; never below current.
					final long count = Math.max(length, done);
					// Progress is posted after every chunk read, with no rate limit, so a large
					// file queues many main-thread callbacks.
					post(new Runnable() {
						@Override
						public void run() {
							if (callBack != null) {
								callBack.onLoading(count, done);
							}
						}
					});
				}
			}
			final File result = file;
			post(new Runnable() {
				@Override
				public void run() {
					if (callBack != null) {
						callBack.onSuccess(result);
					}
				}
			});
		} catch (final Exception t) {
			if (writing && file != null) {
				// A partial file is not left behind.
				file.delete();
			}
			final int errorNo = status;
			final String message = t.getMessage() != null ? t.getMessage() : t.toString();
			post(new Runnable() {
				@Override
				public void run() {
					if (callBack != null) {
						callBack.onFailure(t, errorNo, message);
					}
				}
			});
		} finally {
			if (http != null) {
				http.disconnect();
			}
		}
	}

	private void post(Runnable r) {
		mainHandler.post(r);
	}
}
