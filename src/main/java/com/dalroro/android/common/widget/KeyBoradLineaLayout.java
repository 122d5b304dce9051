/*
 * Reports every size change of this LinearLayout to one optional listener, after the superclass
 * has handled it. setOnResizeListener replaces any earlier listener, and null turns reporting off.
 */
package com.dalroro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KeyBoradLineaLayout extends LinearLayout {

	public KeyBoradLineaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public KeyBoradLineaLayout(Context context) {
		super(context);
	}
 
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (resizeListener != null) {
			resizeListener.onResize(w, h, oldw, oldh);
		}
	}
	
	public interface OnResizeListener {
		void onResize(int w, int h, int oldw, int oldh);
	}
	
	private OnResizeListener resizeListener ;

	public void setOnResizeListener(OnResizeListener l){
		resizeListener = l;
	}
	
}
