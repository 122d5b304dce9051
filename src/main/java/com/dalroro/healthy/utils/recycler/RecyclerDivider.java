/*
 * Paints a line of size pixels in one colour after each visible child of a RecyclerView. The line
 * goes below each child or to its right, depending on orientation. It is drawn in onDrawOver and
 * no item offsets are set, so the line covers whatever lies in that spot. The setters return this,
 * so calls can be chained.
 */
package com.dalroro.healthy.utils.recycler;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerDivider extends RecyclerView.ItemDecoration {


	// 常量定义
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	// 属性字段
	private Paint paint;
	private int size;
	private int color;
	private int orientation;

	/**
	 * Defaults to the VERTICAL orientation, a thickness of 1 pixel and a grey colour.
	 */
	public RecyclerDivider() {
		this(VERTICAL);
		setSize(1);
		setColor(Color.parseColor("#cccccc"));
	}

	public RecyclerDivider(int orientation) {
		this.orientation = orientation;
		paint = new Paint();
	}


	/**
	 * The line spans the parent's width inside its padding and starts below the child's bottom
	 * margin; for example, a bottom of 100, a margin of 4 and a size of 1 give a rectangle from
	 * 104 to 105.
	 */
	protected void drawHorizontal(Canvas c, RecyclerView parent) {
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + size;
			c.drawRect(left, top, right, bottom, paint);
		}
	}

	/**
	 * The line spans the parent's height inside its padding and starts to the right of the child's
	 * right margin, and it is size pixels wide.
	 */
	protected void drawVertical(Canvas c, RecyclerView parent) {
		final int top = parent.getPaddingTop();
		final int bottom = parent.getHeight() - parent.getPaddingBottom();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			final int left = child.getRight() + params.rightMargin;
			final int right = left + size;
			c.drawRect(left, top, right, bottom, paint);
		}
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDrawOver(c, parent, state);

		// A VERTICAL orientation draws horizontal lines between rows; any other value, HORIZONTAL
		// included, draws vertical lines between columns.
		if (orientation == VERTICAL) {
			drawHorizontal(c, parent);
		} else {
			drawVertical(c, parent);
		}
	}

	public RecyclerDivider setColor(int color) {
		this.color = color;
		paint.setColor(color);
		return this;
	}

	public RecyclerDivider setSize(int size) {
		this.size = size;
		return this;
	}

}
