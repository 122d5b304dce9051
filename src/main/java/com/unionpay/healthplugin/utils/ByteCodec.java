/*
 * Converts between byte arrays and uppercase hexadecimal text, two characters per byte; null or
 * empty input gives empty output in both directions.
 */
package com.unionpay.healthplugin.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 字节编码解码工具类
 */
public final class ByteCodec {

    /**
     * 空字节数组
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * 字节转换为16进制字符串
     */
    public static final String encode(byte[] b) {
        String hexString = "";

        if (b == null) {
            return hexString;
        }

        int len = b.length;
        if (b != null && len > 0 && b != EMPTY_BYTES) {
            StringBuilder sb = new StringBuilder("");
            String temp = null;

            for (int i = 0; i < len; i++) {
                // 将字节 i & 0xff
                temp = Integer.toHexString(b[i] & 0xFF);
                // Short results get a leading zero so each byte takes two characters: 0x0A gives
                // "a", then "0a"; the earlier 0xFF mask turns byte -1 into 255, giving "ff".
                if (temp.length() < 2) {
                    sb.append(0);
                }

                sb.append(temp);
            }

            hexString = sb.toString().toUpperCase(Locale.CHINA);
        }

        return hexString;
    }

    /**
     * 16进字制字符串转字节数组
     */
    public static final byte[] decode(String hexStr) {
        byte[] bytes = EMPTY_BYTES;
        if (TextUtils.isEmpty(hexStr)) {// 空字符或空字符串直接返回空数组
            return bytes;
        }

        hexStr = hexStr.toUpperCase(Locale.CHINA);// 大写字母
        String chars = "0123456789ABCDEF";

        // Odd-length input drops its last character: "ABC" yields one byte.
        int len = hexStr.length() / 2;
        char[] hexs = hexStr.toCharArray();
        bytes = new byte[len];

        int bIndex = 0;// 二进制字符索引
        int cIndex = 0;// 16进制字符索引

        // 从16进制转换成二进制
        for (int i = 0; i < len; i++) {
            cIndex = i * 2;
            // High nibble shifted left, low nibble or-ed in: "A5" gives 10<<4 | 5 = 165, stored as
            // byte -91.
            bIndex = (byte) chars.indexOf(hexs[cIndex]) << 4;
            bIndex = (byte) (bIndex | chars.indexOf(hexs[cIndex + 1]));
            bytes[i] = (byte) bIndex;
        }

        return bytes;
    }
}
