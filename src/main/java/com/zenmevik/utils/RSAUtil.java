/*
 * Encrypts a UTF-8 string with an RSA public key given as Base64 X.509 text, and returns the
 * ciphertext as Base64 using Base64Util.
 */
package com.zenmevik.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {

	/**
	 * 用 Base64 的 X.509 公钥加密，结果 Base64 编码
	 */
	public static String encryptByCertificate(String data, String publicKey) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64Util.decode(publicKey)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS#1 padding limits one call to the key size in bytes minus 11, e.g. 117 bytes of
		// UTF-8 for a 1024-bit key, and doFinal throws for longer data.
		return Base64Util.encode(cipher.doFinal(data.getBytes("UTF-8")));
	}
}
