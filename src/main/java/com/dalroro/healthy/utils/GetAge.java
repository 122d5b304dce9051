/*
 * Computes an age in whole years from a birth date string in yyyy-MM-dd or yyyyMMdd form, using
 * isDataFormat to tell the two forms apart.
 */
package com.dalroro.healthy.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class GetAge {
	public static int getAge(String birthData) {
		// Returns -1 for empty input, input shorter than eight characters or a birth date after
		// now, and returns 0 when parsing fails.
		if (TextUtils.isEmpty(birthData)) {
			return -1;
		}
		if (birthData.length() < 8) {
			return -1;
		}
		// Undashed input is rewritten from yyyyMMdd to yyyy-MM-dd before the second check.
		if (!isDataFormat(birthData)) {
			birthData = birthData.substring(0, 4) + "-" + birthData.substring(4, 6) + "-" + birthData.substring(6);
		}
		if (isDataFormat(birthData)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date birthday = null;
			try {
				birthday = sdf.parse(birthData);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar ca1 = Calendar.getInstance();
			Calendar ca2 = Calendar.getInstance();
			if (birthday != null) {
				ca2.setTime(new Date());
			} else {
				// 无法解析日期时返回0
				return 0;
			}
			ca1.setTime(birthday);
			if (ca1.after(ca2)) {
				return -1; // 年龄不可能为负数
			} else {
				// Subtracts only the year fields; month and day are not compared.
				return ca2.get(Calendar.YEAR) - ca1.get(Calendar.YEAR);
			}
		}
		return -1;
	}

	/**
	 * Checks only for '-' at indexes 4 and 7, so callers must pass at least eight characters.
	 */
	public static boolean isDataFormat(String str) {
		if (!TextUtils.isEmpty(str)) {
			if ("-".equals("" + str.charAt(4)) && "-".equals("" + str.charAt(7))) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
}
