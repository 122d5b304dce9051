/*
 * Describes one booking with a doctor: slot and status codes, category, doctor id and name, body
 * text, date and address. It turns the status into a label, a colour and an outlined background
 * for a TextView, and converts the slot between its code and its text. Bookings sort by date,
 * newest first.
 */
package com.dalroro.healthy.bean;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.Utils;
import com.dalroro.healthy.utils.ApiUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class BookBean implements Serializable, Comparable<BookBean> {

	private static final long serialVersionUID = 1L;

	/**
	 * slot holds 11 or 21 as set by setSlot. status 10 and 11 have their own labels and colours,
	 * and every other value is shown as failed.
	 */
	public int slot, status;
	public int category;
	public long did;

	public String doctor;
	public String body, bookdate, address;

	/**
	 * Applies the label, text colour and background together. getBG reads the same status colour,
	 * so the border always matches the text.
	 */
	public void setStateText(Context con, TextView tv) {
		tv.setText(getState());
		tv.setTextColor(getColor(con));
		ApiUtils.setBackground(tv, getBG(con));
	}

	/**
	 * Only the exact text "上午" gives 11. Anything else, including null, gives 21.
	 */
	public void setSlot(String s) {
		if ("上午".equals(s))
			slot = 11;
		else
			slot = 21;
	}

	/**
	 * Reverses setSlot: 11 gives "上午" and any other code gives "下午".
	 */
	public String getSlot() {
		return slot == 11 ? "上午" : "下午";
	}

	/**
	 * Status 10 gives "申请中" and 11 gives "预约成功". Any other status gives "预约失败".
	 */
	public String getState() {
		if (status == 10)
			return "申请中";
		else if (status == 11)
			return "预约成功";

		return "预约失败";
	}

	/**
	 * Uses the same branching as getState: theme colour for 10, orange for 11, and the fixed grey
	 * "#9C9D9F" otherwise.
	 */
	public int getColor(Context con) {
		if (status == 10)
			return con.getResources().getColor(R.color.themeColor);
		else if (status == 11)
			return con.getResources().getColor(R.color.orange);

		return Color.parseColor("#9C9D9F");
	}

	/**
	 * Builds a new drawable on each call: a 1dp stroke in the status colour, 2dp rounded corners
	 * and a fully transparent fill.
	 */
	public Drawable getBG(Context con) {
		final GradientDrawable gradient = new GradientDrawable();
		gradient.setStroke(Utils.dip2px(con, 1.0F), getColor(con));
		gradient.setCornerRadius(Utils.dip2px(con, 2.0F));
		gradient.setColor(0x00000000);
		return gradient;
	}

	/**
	 * Parses a date in yyyy-MM-dd format to milliseconds. Null, empty or unparseable text gives 0,
	 * and text with extra characters after the date still parses from its leading date.
	 */
	private long getTime(String t) {
		long l = 0;
		if (!TextUtils.isEmpty(t)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault());
			try {
				l = sdf.parse(t).getTime();
			} catch (ParseException e) {
			}
		}
		return l;
	}

	/**
	 * Returns -1 when this booking's date is later, so sorting puts the newest first. Bookings
	 * whose date gives 0 end up last.
	 */
	@Override
	public int compareTo(BookBean o) {
		long a = getTime(bookdate), b = getTime(o.bookdate);
		return a > b ? -1 : (a < b ? 1 : 0);
	}

}
