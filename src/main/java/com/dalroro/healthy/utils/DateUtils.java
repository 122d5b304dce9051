package com.dalroro.healthy.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {

	/**
	 * 按格式解析日期字符串，解析失败返回null
	 */
	public static Date formatStrToDate(String str, String pattern) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 与date相隔day天的日期，day为负数时是之前的日期
	 */
	public static Date getDateBefore(Date date, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, day);
		return calendar.getTime();
	}

	/**
	 * 两个日期相差的天数(按日历日)，date2在date1之后为正数
	 */
	public static long getTwoDay(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			return 0;
		}
		return Math.round((dayStart(date2) - dayStart(date1)) / (24 * 60 * 60 * 1000.0));
	}

	/**
	 * 从生日(yyyy-MM-dd 或 yyyyMMdd)到现在的月龄，生日为空或无法解析时为0
	 */
	public static int getMonthCount(String birthday) {
		if (TextUtils.isEmpty(birthday)) {
			return 0;
		}
		Date date = formatStrToDate(birthday, birthday.contains("-") ? "yyyy-MM-dd" : "yyyyMMdd");
		if (date == null) {
			return 0;
		}
		Calendar birth = Calendar.getInstance();
		birth.setTime(date);
		Calendar now = Calendar.getInstance();
		int months = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
				+ now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
		if (now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
			months--;
		}
		return months < 0 ? 0 : months;
	}

	/**
	 * 消息、记录的时间显示：今天只显示时间，昨天显示"昨天"，今年显示月日，更早显示年月日
	 */
	public static String getTimestampString(Context context, Date date) {
		if (date == null) {
			return "";
		}
		String time = android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "a h:mm";
		return new SimpleDateFormat(getDayPattern(date, "M月d日", "yyyy年M月d日") + time).format(date);
	}

	/**
	 * 测量时间(yyyy-MM-dd HH:mm:ss)的显示：今天、昨天，今年显示月日，更早显示年月日
	 */
	public static String getCurrStr(String dateStr) {
		Date date = formatStrToDate(dateStr, "yyyy-MM-dd HH:mm:ss");
		if (date == null) {
			return dateStr;
		}
		String pattern = getDayPattern(date, "MM-dd", "yyyy-MM-dd");
		return new SimpleDateFormat((pattern.length() == 0 ? "今天 " : pattern) + "HH:mm").format(date);
	}

	/**
	 * 今天为空串，昨天为"昨天 "，今年为thisYear，更早为earlier
	 */
	private static String getDayPattern(Date date, String thisYear, String earlier) {
		long days = getTwoDay(date, new Date());
		if (days == 0) {
			return "";
		} else if (days == 1) {
			return "昨天 ";
		}
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR) == year ? thisYear + " " : earlier + " ";
	}

	private static long dayStart(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
