/*
 * Formats dates or epoch millis with SimpleDateFormat in the default locale and time zone. Time
 * strings are parsed either as epoch numbers or by trying KNOWN_PATTERNS in order. A new
 * SimpleDateFormat is made per call, so no formatter is shared between threads. The string
 * overloads return "" for empty input and give back unparseable input unchanged.
 */
package com.dalroro.android.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具类
 *
 */
public class DateFormatUtils {

	/**
	 * 不带格式参数时使用的格式，与服务端时间字段一致
	 */
	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 不知道原格式时依次尝试的格式，长的在前
	 */
	private static final String[] KNOWN_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd" };

	public static String formatDate(long millis) {
		return formatDate(new Date(millis), DEFAULT_PATTERN);
	}

	public static String formatDate(Date date) {
		return formatDate(date, DEFAULT_PATTERN);
	}

	public static String formatDate(long millis, String pattern) {
		return formatDate(new Date(millis), pattern);
	}

	public static String formatDate(Date date, String pattern) {
		if (date == null || pattern == null) {
			return "";
		}
		// A null date or pattern gives "" instead of throwing.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * 时间字符串（毫秒数或常见日期格式）按默认格式输出
	 */
	public static String formatDate(String time) {
		return formatDate(time, DEFAULT_PATTERN);
	}

	/**
	 * 时间字符串（毫秒数或常见日期格式）按pattern输出；无法识别时原样返回
	 */
	public static String formatDate(String time, String pattern) {
		// Empty input gives "" before any parsing is tried.
		if (StringUtils.isEmpty(time)) {
			return "";
		}
		Date date = parseTime(time);
		return date == null ? time : formatDate(date, pattern);
	}

	/**
	 * 把fromPattern格式的时间字符串转成toPattern格式；无法解析时原样返回
	 */
	public static String formatDate(String time, String fromPattern, String toPattern) {
		if (StringUtils.isEmpty(time)) {
			return "";
		}
		Date date = parseDate(time, fromPattern);
		return date == null ? time : formatDate(date, toPattern);
	}

	/**
	 * 按pattern解析，失败返回null
	 */
	public static Date parseDate(String time, String pattern) {
		if (StringUtils.isEmpty(time) || StringUtils.isEmpty(pattern)) {
			return null;
		}
		try {
			// Surrounding whitespace is trimmed. parse(String) also ignores trailing text after a
			// match.
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	private static Date parseTime(String time) {
		time = time.trim();
		// A 10-digit number such as 1234567890 is seconds and is multiplied by 1000. 11 to 13
		// digits are taken as milliseconds, and other digit counts fall through to the patterns.
		if (time.matches("\\d{10,13}")) {
			long value = Long.parseLong(time);
			// 10位为秒
			return new Date(time.length() == 10 ? value * 1000 : value);
		}
		// Because parse ignores trailing text, a date-only pattern would accept a string that also
		// has a time and drop the time. Trying the longer patterns first avoids that.
		for (String pattern : KNOWN_PATTERNS) {
			Date date = parseDate(time, pattern);
			if (date != null) {
				return date;
			}
		}
		return null;
	}
}
