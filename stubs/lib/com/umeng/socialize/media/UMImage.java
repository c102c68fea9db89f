/*
 * Stand-in for the Umeng social SDK's share image, which no registry serves. It only keeps the
 * image URL for the stand-in share panel; the picture is not fetched.
 */
package com.umeng.socialize.media;

import android.content.Context;

/**
 * Image attached to a share, given by URL.
 */
public class UMImage {

	private final String url;

	/**
	 * The context is not kept.
	 */
	public UMImage(Context context, String url) {
		this.url = url;
	}

	/**
	 * The image URL given to the constructor; used by the stand-in share panel.
	 */
	public String getUrl() {
		return url;
	}
}
