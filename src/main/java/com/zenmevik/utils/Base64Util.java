package com.zenmevik.utils;

import android.util.Base64;

/**
 * Base64Util
 */
public final class Base64Util {
	/**
	 * encode
	 * 
	 * @param binaryData
	 * @return
	 */
	public static String encode(byte[] binaryData) {
		// DEFAULT wraps the output at 76 characters and ends it with a newline.
		return Base64.encodeToString(binaryData, Base64.DEFAULT);
	}

	/**
	 * decode
	 * 
	 * @param encoded
	 * @return
	 */
	public static byte[] decode(String encoded) {
		return Base64.decode(encoded, Base64.DEFAULT);
	}

}
