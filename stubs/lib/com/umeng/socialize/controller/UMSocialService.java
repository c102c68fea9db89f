/*
 * Stand-in for the Umeng social SDK's share controller interface, which no registry serves. Only
 * the members the app calls are declared; the implementation (SocialController) sends nothing.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

/**
 * Share controller: configuration, share content and the share panel.
 */
public interface UMSocialService {

	/**
	 * The platform configuration of this controller (always the same object).
	 */
	SocializeConfig getConfig();

	/**
	 * Sets the text to share; a later call replaces it.
	 */
	void setShareContent(String content);

	/**
	 * Sets the image to share; a later call replaces it.
	 */
	void setShareMedia(UMImage image);

	/**
	 * Opens the share panel over the given activity.
	 */
	void openShare(Activity activity, boolean forceShowUi);
}
