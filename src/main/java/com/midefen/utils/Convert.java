package com.midefen.utils;

/**
 * 字节转换
 */
public class Convert {

	/**
	 * 把 data 中自 offset 起的 length 个字节转为十六进制大写文本，字节间以 separator 分隔
	 */
	public static String toHexString(byte[] data, int offset, int length, String separator) {
		StringBuilder sb = new StringBuilder();
		int end = Math.min(data.length, offset + length);
		for (int i = offset; i < end; i++) {
			if (i > offset) {
				sb.append(separator);
			}
			sb.append(String.format("%02X", data[i] & 0xFF));
		}
		return sb.toString();
	}
}
