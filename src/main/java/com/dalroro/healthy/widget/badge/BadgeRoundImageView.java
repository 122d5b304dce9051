/*
 * A RoundedImageView carrying a BadgeDrawer, sized in onSizeChanged and drawn over the image in
 * onDraw. Only visibility can be set from code; the count comes from the layout attributes.
 */
package com.dalroro.healthy.widget.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.dalroro.android.common.widget.RoundedImageView;

/**
 * 徽章ImageView
 */
public class BadgeRoundImageView extends RoundedImageView {
	
	private BadgeDrawer badgeDrawer;

	public BadgeRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		badgeDrawer = new BadgeDrawer(this, context, attrs);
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
