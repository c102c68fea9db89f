/*
 * Stand-in for the Umeng social SDK's share platform enum, which no registry serves. Only the
 * platforms the app names are listed; nothing is ever sent to any of them.
 */
package com.umeng.socialize.bean;

/**
 * Share platforms.
 */
public enum SHARE_MEDIA {
	/**
	 * values() gives only these seven.
	 */
	WEIXIN, WEIXIN_CIRCLE, QZONE, SINA, SMS, EMAIL, QQ
}
