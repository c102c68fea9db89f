/*
 * Stand-in for afinal's AjaxCallBack, which no registry serves. A base class for the download
 * callbacks of the FinalHttp stand-in; every method is an empty hook that subclasses override
 * (the app's overrides call super, so none is abstract). FinalHttp calls them on the main thread.
 */
package net.tsz.afinal.http;

/**
 * Download callback: progress, then success or failure.
 */
public abstract class AjaxCallBack<T> {

	public AjaxCallBack() {
	}

	/**
	 * Progress: count is the total size in bytes (always greater than 0), current the bytes
	 * received so far.
	 */
	public void onLoading(long count, long current) {
	}

	/**
	 * The download finished; t is the result (the saved file for FinalHttp.download).
	 */
	public void onSuccess(T t) {
	}

	/**
	 * The download failed; errorNo is the HTTP status if one was received, else 0.
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
