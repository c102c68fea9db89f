/*
 * Stand-in for the JPush SDK's alias/tags result callback. JPushInterface.setAliasAndTags in this
 * stand-in calls it once, with response code 0 (success), when a non-null callback is given.
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * Receives the result of JPushInterface.setAliasAndTags.
 */
public interface TagAliasCallback {

	/**
	 * Called with 0 on success, then the alias and tags that were set.
	 */
	void gotResult(int responseCode, String alias, Set<String> tags);
}
