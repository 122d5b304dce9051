/*
 * Subclass of the library's SwipeMenuListView that adds no behaviour, only forwarding its two
 * constructors.
 */
package com.dalroro.healthy.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class SwipeMenuListViews extends SwipeMenuListView {
	
	public SwipeMenuListViews(Context context) {
		super(context);
	}

	public SwipeMenuListViews(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
