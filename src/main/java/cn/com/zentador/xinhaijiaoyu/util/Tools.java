package cn.com.zentador.xinhaijiaoyu.util;

/**
 * Misc helpers; md5Encode names cache files.
 */
public class Tools {

	/**
	 * Cached JSON files are named by this digest; changing it would leave every existing cache
	 * file unfound.
	 */
	public static String md5Encode(String text) {
		return MD5EncodeUtil.getMD5(text);
	}
}
