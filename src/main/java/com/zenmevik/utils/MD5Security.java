/*
 * Hashes a string with MD5 and returns the digest as hex text.
 */
package com.zenmevik.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Security {

	/**
	 * UTF-8 字节的 MD5，32位小写十六进制
	 */
	public static String EncoderByMd5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes a negative byte print as two digits, e.g. −1 as ff, so
				// the 16 digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this branch is not expected to run.
			throw new RuntimeException(e);
		}
	}
}
