/*
 * Holds a card payment's product id and subject, plus total, paid and deducted amounts. The
 * amounts are stored as text in hundredths and returned as two-decimal strings.
 */
package com.dalroro.healthy.bean;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CardPayBean {

	public String pid;
	public String subject;
	private String total_fee;
	private String pay_fee;
	private String deduction_fee;

	/**
	 * Divides the stored value by 100 and keeps two decimals, rounding half up. So "1999" gives
	 * "19.99", "5" gives "0.05", and null or empty gives "0.00". Non-numeric text makes the
	 * BigDecimal constructor throw a NumberFormatException.
	 */
	public String getTotalFee() {

		return TextUtils.isEmpty(total_fee) ? "0.00" : new BigDecimal(total_fee).divide(new BigDecimal(100), 2,
			RoundingMode.HALF_UP).toString();

	}

	/**
	 * Same conversion as getTotalFee, applied to pay_fee.
	 */
	public String getPayFee() {

		return TextUtils.isEmpty(pay_fee) ? "0.00" : new BigDecimal(pay_fee).divide(new BigDecimal(100), 2,
			RoundingMode.HALF_UP).toString();

	}

	/**
	 * Same conversion as getTotalFee, applied to deduction_fee.
	 */
	public String getDeductionFee() {

		return TextUtils.isEmpty(deduction_fee) ? "0.00" : new BigDecimal(deduction_fee).divide(new BigDecimal(100), 2,
			RoundingMode.HALF_UP).toString();

	}
}
