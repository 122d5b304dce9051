package com.dalroro.healthy.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.dalroro.android.common.utils.Toaster;
import com.dalroro.android.healthy.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号校验(GB 11643)：长度、地区码、出生日期、校验码。不通过时提示原因
 */
@SuppressLint("SimpleDateFormat")
public class IDCardUtil {

	/** 省级行政区代码 */
	private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,";

	/** 前17位的加权因子 */
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

	/** 加权和模11对应的校验码 */
	private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	public static boolean checkIdCard(Context context, String idCard) {
		int error = validate(idCard == null ? "" : idCard.trim().toUpperCase(Locale.US));
		if (error != 0) {
			Toaster.showToastBottom(context, context.getString(error));
			return false;
		}
		return true;
	}

	/**
	 * 返回错误提示的字符串id，通过时为0
	 */
	private static int validate(String id) {
		if (id.length() != 15 && id.length() != 18) {
			return R.string.idcard_error_length;
		}
		String body = id.length() == 18 ? id.substring(0, 17) : id;
		if (!TextUtils.isDigitsOnly(body)) {
			return R.string.idcard_error_format;
		}
		if (!PROVINCES.contains("," + id.substring(0, 2) + ",")) {
			return R.string.idcard_error_area;
		}
		String birthday = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
		if (!isValidBirthday(birthday)) {
			return R.string.idcard_error_birthday;
		}
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (body.charAt(i) - '0') * WEIGHTS[i];
			}
			if (CHECK_CODES[sum % 11] != id.charAt(17)) {
				return R.string.idcard_error_check;
			}
		}
		return 0;
	}

	private static boolean isValidBirthday(String birthday) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			Date date = format.parse(birthday);
			return !date.after(new Date()) && Integer.parseInt(birthday.substring(0, 4)) >= 1900;
		} catch (ParseException e) {
			return false;
		}
	}
}
