/*
 * String checks used across the app: blank tests, mobile and ID-card number patterns, a date
 * compared with now, and a value lookup in an a=1&b=2 string.
 */
package com.dalroro.android.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9][0-9]{9}$");
	private static final Pattern ID_CARD = Pattern.compile("^([0-9]{15}|[0-9]{17}[0-9Xx])$");

	/**
	 * 空字符串判断，null或只有空白字符均为空
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.toString().trim().length() == 0;
	}

	/**
	 * 空列表判断
	 */
	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isNull(Object obj) {
		return obj == null;
	}

	public static boolean isZero(long value) {
		return value == 0;
	}

	/**
	 * 手机号码判断，11位以1开头
	 */
	public static boolean isMobileNumber(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	/**
	 * 身份证号码判断，15位或18位（末位可为X）
	 */
	public static boolean isIdCard(String idCard) {
		return idCard != null && ID_CARD.matcher(idCard.trim()).matches();
	}

	/**
	 * 结束时间在今天之后视为尚未结束（长期）
	 */
	public static boolean isOpenEnded(String endTime) {
		// Only the first ten characters, the yyyy-MM-dd part, are parsed, so "2030-01-01 12:00"
		// works. Non-lenient parsing rejects values such as month 13. An end date of today parses
		// to midnight, which has already passed, so it gives false.
		if (isEmpty(endTime) || endTime.trim().length() < 10) {
			return false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		sdf.setLenient(false);
		try {
			Date end = sdf.parse(endTime.trim().substring(0, 10));
			return end.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * 从 a=1&b=2 形式的参数串中取出key对应的值，没有时返回null
	 */
	public static String getParam(String query, String key) {
		if (isEmpty(query) || key == null) {
			return null;
		}
		for (String pair : query.split("&")) {
			int index = pair.indexOf('=');
			// index > 0 skips pairs with no key such as "=x". The first matching pair wins, and
			// "b" in "a=1&b" is not found because that pair has no '='.
			if (index > 0 && key.equals(pair.substring(0, index))) {
				return pair.substring(index + 1);
			}
		}
		return null;
	}
}
