/*
 * Part of the Umeng social SDK stand-in (no registry serves the SDK): the share controller that
 * UMServiceFactory hands out. openShare shows an AlertDialog titled "分享" with the share text,
 * the image URL if any, and the configured platforms in order, plus a cancel button ("取消").
 * Nothing is sent anywhere and no platform can be picked.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

import java.util.List;

/**
 * Keeps the share content and shows it in a dialog.
 */
class SocialController implements UMSocialService {

	private final String descriptor;
	private final SocializeConfig config = new SocializeConfig();
	private volatile String shareContent;
	private volatile UMImage shareMedia;

	SocialController(String descriptor) {
		this.descriptor = descriptor;
	}

	@Override
	public SocializeConfig getConfig() {
		return config;
	}

	@Override
	public void setShareContent(String content) {
		shareContent = content;
	}

	@Override
	public void setShareMedia(UMImage image) {
		shareMedia = image;
	}

	/**
	 * Shows the share dialog; forceShowUi is not used (the dialog is always shown).
	 */
	@Override
	public void openShare(Activity activity, boolean forceShowUi) {
		StringBuilder message = new StringBuilder();
		if (shareContent != null) {
			message.append(shareContent);
		}
		UMImage image = shareMedia;
		if (image != null && image.getUrl() != null && image.getUrl().length() > 0) {
			message.append('\n').append(image.getUrl());
		}
		message.append('\n').append("分享到: ");
		List<SHARE_MEDIA> platforms = config.getPlatforms();
		for (int i = 0; i < platforms.size(); i++) {
			if (i > 0) {
				message.append(", ");
			}
			message.append(platforms.get(i).name());
		}
		// The real panel lets the user pick a platform and share. This dialog only lists the
		// platforms and can only be dismissed.
		new AlertDialog.Builder(activity)
				.setTitle("分享")
				.setMessage(message.toString())
				.setNegativeButton("取消", null)
				.show();
	}

	@Override
	public String toString() {
		return "SocialController[" + descriptor + "]";
	}
}
