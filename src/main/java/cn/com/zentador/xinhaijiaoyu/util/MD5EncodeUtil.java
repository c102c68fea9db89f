package cn.com.zentador.xinhaijiaoyu.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a password before it is sent: 32 lower-case hex digits of the UTF-8 bytes.
 */
public class MD5EncodeUtil {

	public static String getMD5(String plain) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// UTF-8 is fixed so the same text hashes alike whatever the platform's default
			// charset.
			byte[] digest = md.digest(plain.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff stops negative bytes from sign-extending; %02x pads, e.g. 0x0a gives
				// "0a", so the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
