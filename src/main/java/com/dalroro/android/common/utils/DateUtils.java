/*
 * Thin wrapper that passes time-string formatting to DateFormatUtils, returning unparseable input
 * unchanged.
 */
package com.dalroro.android.common.utils;

/**
 * 日期工具类
 *
 */
public class DateUtils {

	/**
	 * 服务端返回的时间字符串按pattern显示，解析规则同DateFormatUtils
	 */
	public static String formatDate(String time, String pattern) {
		return DateFormatUtils.formatDate(time, pattern);
	}
}
