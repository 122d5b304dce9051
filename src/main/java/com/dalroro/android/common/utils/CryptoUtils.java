/*
 * Turns a string (as UTF-8) or a byte array into the 32-character lowercase hex MD5 digest. Null
 * input is hashed as empty input, so the result is never null.
 */
package com.dalroro.android.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具类
 * 调用方都只要固定不变、不可逆的摘要（缓存文件名、目录名、分隔符、请求签名），
 * 统一为32位小写十六进制的MD5。
 */
public class CryptoUtils {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String digest(String text) {
		if (text == null) {
			text = "";
		}
		try {
			return digest(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this platform-charset fallback is not
			// expected to run.
			return digest(text.getBytes());
		}
	}

	public static String digest(byte[] data) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(data == null ? new byte[0] : data);
			char[] out = new char[bytes.length * 2];
			for (int i = 0; i < bytes.length; i++) {
				// The high nibble comes first, e.g. byte 0xA5 gives 'a' then '5'. The & 0x0f
				// removes the sign bits that >> copies in from a negative byte.
				out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			// 每个Java平台都必须提供MD5
			throw new IllegalStateException(e);
		}
	}
}
