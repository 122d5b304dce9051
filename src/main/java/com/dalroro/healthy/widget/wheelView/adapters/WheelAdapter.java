/*
 * Turns an array into item views for WheelView. Each item either inflates the layout resource and
 * fills the TextView inside it, or, with no resource set, is a centred 18sp TextView. The text is
 * the element's toString, or empty for null. WheelView caches the views it gets, so setter calls
 * made after views are built do not reach those views.
 */
package com.dalroro.healthy.widget.wheelView.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮的数组适配器：每项一个布局，布局里的文字控件显示数组元素
 */
public class WheelAdapter<T> {

	private Context context;
	private T[] items;
	private int itemResourceId;
	private int itemTextResourceId;
	private Typeface typeface;

	public WheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	/** 每项的布局 */
	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	/** 每项布局里显示文字的控件 id */
	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setTextTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public CharSequence getItemText(int index) {
		T item = items[index];
		return item == null ? "" : item.toString();
	}

	/** 生成第 index 项的视图，convertView 不为空时复用 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Indexes outside the array give null.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			if (itemResourceId != 0) {
				view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
			} else {
				TextView text = new TextView(context);
				text.setGravity(Gravity.CENTER);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				view = text;
			}
		}
		// The view found by itemTextResourceId, or the item view itself when no id is set, must be
		// a TextView.
		TextView textView = (TextView) (itemTextResourceId != 0 ? view.findViewById(itemTextResourceId) : view);
		textView.setText(getItemText(index));
		if (typeface != null) {
			textView.setTypeface(typeface);
		}
		return view;
	}
}
