/*
 * A MaterialTextView with a BadgeDrawer attached. onSizeChanged passes the new size to the drawer,
 * and onDraw draws the badge after the text so it sits on top. The setters forward to the drawer
 * and return it for chaining.
 */
package com.dalroro.healthy.widget.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.dalroro.basics.widget.material.MaterialTextView;

/**
 * 徽章TextView
 */
public class BadgeMaterialTextView extends MaterialTextView {
	
	private BadgeDrawer badgeDrawer;

	public BadgeMaterialTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		badgeDrawer = new BadgeDrawer(this, context, attrs);
	}
	
	/**
	 * 设置未读信息数
	 */
	public BadgeDrawer setBadgeCount(int count) {
		return badgeDrawer.setCount(count);
	}
	
	/**
	 * 是否显示标数
	 */
	public BadgeDrawer setBadgeVisible(boolean visible) {
		return badgeDrawer.setVisible(visible);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		badgeDrawer.draw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		badgeDrawer.updateBounds(w, h);
	}

}
