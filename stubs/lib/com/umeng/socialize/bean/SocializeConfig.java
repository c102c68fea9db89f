/*
 * Stand-in for the Umeng social SDK's share-panel configuration, which no registry serves. It only
 * keeps the ordered list of platforms the share panel shows: setPlatforms replaces it,
 * removePlatform takes platforms out, and the support*Platform calls add their platform at the end
 * if it is missing. The app ids and URLs they take are not used; no platform SDK is set up. The
 * list starts with every SHARE_MEDIA platform, in declaration order.
 */
package com.umeng.socialize.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Ordered list of the platforms offered by the share panel.
 */
public class SocializeConfig {

	private final List<SHARE_MEDIA> platforms =
			new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));

	/**
	 * Removes the given platforms from the list.
	 */
	public synchronized void removePlatform(SHARE_MEDIA... media) {
		if (media != null) {
			platforms.removeAll(Arrays.asList(media));
		}
	}

	/**
	 * Replaces the list with the given platforms, in this order, without repeats or nulls.
	 */
	public synchronized void setPlatforms(SHARE_MEDIA... media) {
		platforms.clear();
		if (media != null) {
			for (SHARE_MEDIA m : media) {
				add(m);
			}
		}
	}

	/**
	 * Adds WEIXIN if missing; appId and contentUrl are not used.
	 */
	public void supportWXPlatform(Context context, String appId, String contentUrl) {
		// The real SDK sets up its WeChat sharing with appId here; this stub only adds to the
		// list.
		addPlatform(SHARE_MEDIA.WEIXIN);
	}

	/**
	 * Adds WEIXIN_CIRCLE if missing; appId and contentUrl are not used.
	 */
	public void supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		addPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	/**
	 * Adds QQ if missing; appId is not used.
	 */
	public void supportQQPlatform(Context context, String appId) {
		addPlatform(SHARE_MEDIA.QQ);
	}

	/**
	 * The platforms in panel order (a read-only copy); used by the stand-in share panel.
	 */
	public synchronized List<SHARE_MEDIA> getPlatforms() {
		return Collections.unmodifiableList(new ArrayList<SHARE_MEDIA>(platforms));
	}

	private synchronized void addPlatform(SHARE_MEDIA media) {
		add(media);
	}

	private void add(SHARE_MEDIA media) {
		if (media != null && !platforms.contains(media)) {
			platforms.add(media);
		}
	}
}
