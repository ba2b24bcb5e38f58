/*
 * Encrypts text with DES in ECB mode with PKCS5 padding, under a fixed key held in the class, and
 * returns standard Base64.
 */
package com.tw.FenreVex.tools;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** 版本检查请求的 DES 加密，Base64 文本 **/
public class Des {

	private static final byte[] KEY = "twUpdate".getBytes(StandardCharsets.UTF_8);

	/**
	 * Builds a fresh Cipher on every call, so no cipher state is shared between threads;
	 * DESKeySpec takes the key's first eight bytes.
	 */
	public static String encryption(String value) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(KEY)));
		byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(data);
	}
}
