/*
 * Serializable base for items that have an id, title, image, link and content. It adds price
 * helpers that add and multiply Doubles through BigDecimal, format prices to two decimals, and a
 * date formatting helper for subclasses and callers.
 */
package com.dalroro.healthy.bean;

import android.text.TextUtils;

import com.dalroro.android.common.utils.DateFormatUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public long id;
	public String title;
	public String img_url;
	public String url;
	public String content;

	/**
	 * 价格相加
	 */
	public Double add(Double d1, Double d2) {
		// Each Double is converted with its exact binary value, added, and rounded back to a
		// double. A null argument throws a NullPointerException on unboxing.
		BigDecimal bd1 = new BigDecimal(d1.doubleValue());
		BigDecimal bd2 = new BigDecimal(d2.doubleValue());
		BigDecimal bd3 = bd1.add(bd2);
		return bd3.doubleValue();
	}

	/**
	 * 格式化价格
	 */
	public String getPrice(Double d) {
		// The pattern "#0.00" keeps at least one integer digit and exactly two decimals without
		// grouping, so 3.5 gives "3.50" and 1234.5 gives "1234.50".
		DecimalFormat decimalformat = new DecimalFormat("#0.00");
		return decimalformat.format(d);

	}

	/**
	 * 格式化价格
	 */
	public String getPrice(String s) {
		// Null or empty text gives "0.00" directly. Text that fails to parse prints a stack trace
		// and formats zero, so "abc" also gives "0.00", while "12.3" gives "12.30".
		if (TextUtils.isEmpty(s)) {
			return "0.00";
		}
		Double d = Double.valueOf(0);
		try {
			d = Double.parseDouble(s);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return getPrice(d);

	}

	/**
	 * Passes the text through DateFormatUtils.formatDate unchanged and returns its result.
	 */
	public String getTime(String time) {
		return DateFormatUtils.formatDate(time);

	}

	/**
	 * 价格相乘
	 */
	public Double x(Double d1, int d2) {
		// The int is turned into a double by parsing its decimal text, then multiplied exactly.
		// For example, 19.9 times 3 is rounded back to a double.
		BigDecimal bd1 = new BigDecimal(d1.doubleValue());
		BigDecimal bd2 = new BigDecimal(Double.parseDouble(d2 + ""));
		BigDecimal bd3 = bd1.multiply(bd2);
		return bd3.doubleValue();
	}
	
	/**
	 * 价格相乘
	 */
	public Double x(Double d1, Double d2) {
		// Same exact multiply for two Doubles. Either argument being null throws on unboxing.
		BigDecimal bd1 = new BigDecimal(d1.doubleValue());
		BigDecimal bd2 = new BigDecimal(d2.doubleValue());
		BigDecimal bd3 = bd1.multiply(bd2);
		return bd3.doubleValue();
	}
}
