/*
 * Draws a red count badge, or a plain dot, at the top-right corner of a host view. The host builds
 * it from its layout attributes, calls updateBounds from onSizeChanged and draw from onDraw.
 * setCount and setVisible change the state and invalidate the host. The count sets the shape: 0 or
 * less is a dot, 1–9 a circle, and 10 or more a wider rounded rectangle, capped at 99.
 */
package com.dalroro.healthy.widget.badge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalroro.android.healthy.R;

/**
 * 标数绘制
 */
public class BadgeDrawer {
	/**
	 * Read only once, in init, for the paint, so assigning it later does not change what is drawn.
	 */
	public int backgroundColor = Color.parseColor("#fd3737");// 背景色
	private Context context;
	private View view;
	// 位置
	private int marginTop, marginRight;
	// 大小
	private int badgeWidth, badgeHeight, badgeRadius;
	private int viewWidth, viewHeight;
	private int unitPx;
	private RectF badgeRect;
	// 画笔
	private Paint backgroundPaint, textPaint;
	private int count; // 未读信息数
	/**
	 * Forced true in the constructor when the attribute count is positive.
	 */
	boolean visible;// 是否显示标数
	
	public BadgeDrawer(View view,Context context, AttributeSet attrs) {
		this.view = view;
		this.context = context;
		// Attributes are read by index, so the order of the BadgeView styleable entries must match
		// marginTop, marginRight, count, visible and color.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BadgeView);
		// 读取属性配置
		marginTop = a.getDimensionPixelOffset(0, 0);
		marginRight = a.getDimensionPixelOffset(1, 0);
		count = a.getInteger(2, 0);
		visible = a.getBoolean(3, false);
		backgroundColor = a.getColor(4, backgroundColor);
		if (count > 0) {
			visible = true;
		}
		init();
		a.recycle();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// One dp in pixels; the dp sizes from BadgeUtils are multiplied by it, e.g. size 15 at
		// density 2 gives 30 px.
		unitPx = BadgeUtils.dpToPx(context, 1);// 计算单元像素
		// 背景色
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(backgroundColor);
		// 字体颜色
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);
		textPaint.setFakeBoldText(true);
		updateLayout();
	}

	/**
	 * 更新布局
	 */
	private void updateLayout() {
		// Values over 99 are stored back as 99, so at most two digits are ever drawn.
		if (count > 99) {
			count = 99;
		}
		if (count >= 10) {
			badgeWidth = unitPx * BadgeUtils.getLargeBadgeSize(context);
			badgeHeight = unitPx * BadgeUtils.getSmallBadgeSize(context);
		} else if (count > 0) {// [1, 9]
			badgeWidth = unitPx * BadgeUtils.getSmallBadgeSize(context);
			badgeHeight = unitPx * BadgeUtils.getSmallBadgeSize(context);
		} else {// 0
			// Zero and negative counts both get a square dot size.
			badgeHeight = badgeWidth = unitPx * BadgeUtils.getDotBadgeSize(context);
		}
		// The radius comes from the width, which equals the height in the circle cases.
		badgeRadius = badgeWidth / 2;
		// Text is 80% of the badge height.
		textPaint.setTextSize(0.8f * badgeHeight);
		view.invalidate();
	}

	/**
	 * 设置未读信息数
	 */
	public BadgeDrawer setCount(int count) {
		this.count = count;
		updateLayout();
		return this;
	}

	/**
	 * 是否显示标数
	 */
	public BadgeDrawer setVisible(boolean visible) {
		this.visible = visible;
		view.invalidate();
		return this;
	}

	/**
	 * 更新边界
	 */
	protected void updateBounds(int width, int height) {
		viewWidth = width;
		viewHeight = height;
		// Right-aligned with its right edge marginRight in from the view's edge; only the
		// rounded-rectangle case uses this rect.
		badgeRect = new RectF(viewWidth - badgeWidth - marginRight, marginTop, viewWidth - marginRight, badgeHeight
				+ marginTop);
	}

	/**
	 * 绘制
	 */
	protected void draw(Canvas canvas) {
		if (visible) {
			// 坐标
			if (count < 10) {
				// Counts below 10, including 0 and below, draw a circle whose centre is half a
				// badge in from the right margin.
				canvas.drawCircle(viewWidth - badgeWidth / 2 - marginRight, badgeHeight / 2 + marginTop, badgeRadius,
						backgroundPaint);
			} else {
				canvas.drawRoundRect(badgeRect, (int) (badgeWidth * 0.6), (int) (badgeWidth * 0.6), backgroundPaint);
			}
			if (count > 0) {
				Paint.FontMetricsInt localFontMetricsInt = textPaint.getFontMetricsInt();
				// Centres the text vertically: with height 30, top -25 and bottom 6, (30 - 6 + 25)
				// / 2 gives baseline 24.
				int baseLline = (badgeHeight - localFontMetricsInt.bottom - localFontMetricsInt.top) / 2;
				canvas.drawText(count + "", viewWidth - badgeWidth / 2 - marginRight, baseLline + marginTop, textPaint);
			}
		}
	}

}
