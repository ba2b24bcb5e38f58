/*
 * Symmetric AES encryption and decryption for server messages, both going through one helper that
 * builds the cipher; the key is 16 bytes, so this is AES-128.
 */
package com.tw.FenreVex.tools;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** 与服务器通信的报文加解密：AES，固定密钥，Base64 文本 **/
public class EncryptionTools {

	private static final byte[] KEY = "twOnlinePay2016!".getBytes(StandardCharsets.UTF_8);

	public static String encrypt(String value) throws Exception {
		byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(value.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(data);
	}

	public static String decrypt(String value) throws Exception {
		// Only leading and trailing whitespace is trimmed; Base64 with line breaks inside it, or
		// bad padding after decryption, throws.
		byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(value.trim()));
		return new String(data, StandardCharsets.UTF_8);
	}

	/**
	 * Cipher objects keep state, so each call gets its own.
	 */
	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"));
		return cipher;
	}
}
