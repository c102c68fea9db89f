/*
 * Stand-in for the Umeng social SDK's request category, which no registry serves. Only SOCIAL,
 * the constant the app uses, exists; it has no effect.
 */
package com.umeng.socialize.controller;

/**
 * Request category passed to UMServiceFactory.
 */
public enum RequestType {
	SOCIAL
}
