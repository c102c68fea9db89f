/*
 * Stand-in for the Umeng social SDK's controller factory, which no registry serves. It hands out
 * one SocialController per descriptor string (the same object for the same descriptor); the
 * request type is not used. Nothing is sent anywhere.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * Static factory of share controllers.
 */
public class UMServiceFactory {

	private static final Map<String, UMSocialService> CONTROLLERS =
			new HashMap<String, UMSocialService>();

	private UMServiceFactory() {
	}

	/**
	 * Returns the controller for descriptor, creating it on first use.
	 */
	public static synchronized UMSocialService getUMSocialService(String descriptor,
			RequestType type) {
		UMSocialService controller = CONTROLLERS.get(descriptor);
		if (controller == null) {
			controller = new SocialController(descriptor);
			CONTROLLERS.put(descriptor, controller);
		}
		return controller;
	}
}
