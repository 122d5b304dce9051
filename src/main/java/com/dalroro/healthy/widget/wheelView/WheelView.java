/*
 * A vertical picker that shows three adapter items, centres the current one between two lines, and
 * lets the user drag or fling between them. Item views are obtained from the adapter once per
 * index and cached. Each measure and draw refills an offscreen LinearLayout with the current item
 * plus two neighbours on each side, using blank spacers past either end, and draws it shifted by
 * scrollingOffset. Drags and Scroller frames both go through doScroll, which turns each whole item
 * height of offset into a change of currentItem. justify then animates the remainder to zero or to
 * a full item, so the wheel always rests on an item.
 */
package com.dalroro.healthy.widget.wheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dalroro.healthy.widget.wheelView.adapters.WheelAdapter;

/**
 * 竖向滚轮选择器：显示中间一项及上下各一项，拖动或甩动后停在最近的一项上
 */
public class WheelView extends View {

	/** 可见项数 */
	private static final int VISIBLE_ITEMS = 3;
	/** 回弹到整项的动画时长 */
	private static final int JUSTIFY_DURATION = 300;

	private WheelAdapter<?> viewAdapter;
	private int currentItem = 0;

	// 当前可见项（上下各多一项，拖动时露出）的容器，不挂到窗口上，只用来测量和绘制
	private LinearLayout itemsLayout;
	/**
	 * Holds item views per adapter index; each is built once through getItemView and kept until
	 * setViewAdapter clears the cache.
	 */
	private SparseArray<View> itemViews = new SparseArray<>();
	/**
	 * Adapter index of itemsLayout's first child; it is two below currentItem and can be negative.
	 */
	private int firstItem;
	/**
	 * 0 means not yet measured. It is filled from item 0's natural height and used as the row
	 * height for spacers, scrolling and the view's own height.
	 */
	private int itemHeight = 0;

	// 拖动偏移：正数表示内容下移，露出前一项
	private int scrollingOffset = 0;
	private float lastTouchY;
	/**
	 * Set by onFling during the touch's UP, so that onTouchEvent leaves snapping to computeScroll.
	 */
	private boolean flinging;
	private Scroller scroller;
	/**
	 * Scroller position at the previous frame; only the difference is passed to doScroll.
	 */
	private int lastScrollY;
	private GestureDetector gestureDetector;
	private Paint linePaint;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.parseColor("#CCCCCC"));
		linePaint.setStrokeWidth(2);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown lets the detector go on to report the fling.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				flinging = true;
				lastScrollY = 0;
				// The fling bounds are one full list in either direction, e.g. 20 items of 60 px
				// allow ±1200 px. doScroll still stops at the ends.
				int max = Math.max(1, getItemsCount()) * Math.max(1, itemHeight);
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -max, max);
				postInvalidateOnAnimation();
				return true;
			}
		});
	}

	public void setViewAdapter(WheelAdapter<?> viewAdapter) {
		this.viewAdapter = viewAdapter;
		itemViews.clear();
		itemsLayout.removeAllViews();
		itemHeight = 0;
		scrollingOffset = 0;
		// A current index past the new adapter's end, e.g. 12 with 5 items, falls back to 0.
		if (currentItem >= getItemsCount()) {
			currentItem = 0;
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int getItemHeight() {
		if (itemHeight == 0 && getItemsCount() > 0) {
			View first = getItemView(0);
			first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = first.getMeasuredHeight();
		}
		return itemHeight;
	}

	private View getItemView(int index) {
		View view = itemViews.get(index);
		if (view == null) {
			// Passes no convertView, so each index is inflated once and afterwards served from the
			// cache.
			view = viewAdapter.getItem(index, null, itemsLayout);
			itemViews.put(index, view);
		}
		return view;
	}

	// 按当前项重新装入可见项，首尾之外用空白占位
	private void buildItems() {
		// Cached views are detached first so they can be added to itemsLayout again, since a view
		// can have only one parent.
		itemsLayout.removeAllViews();
		if (getItemsCount() == 0) {
			return;
		}
		int height = getItemHeight();
		// With VISIBLE_ITEMS 3, this covers current-2 to current+2, five rows; the extra row at
		// each end shows while dragging. For example, current 0 gives rows -2..2, with two spacers
		// on top.
		firstItem = currentItem - VISIBLE_ITEMS / 2 - 1;
		int lastItem = currentItem + VISIBLE_ITEMS / 2 + 1;
		for (int i = firstItem; i <= lastItem; i++) {
			View view;
			if (i >= 0 && i < getItemsCount()) {
				view = getItemView(i);
			} else {
				view = new View(getContext());
				view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			}
			itemsLayout.addView(view);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		buildItems();
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int width = resolveSize(itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		// The requested height is three rows plus padding.
		int height = resolveSize(getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0) {
			return;
		}
		buildItems();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());

		// 当前项居中
		int centerTop = (getHeight() - itemHeight) / 2;
		// For example, height 180 and itemHeight 60 give centerTop 60. current-first is 2, so top
		// is -60 plus the offset, and the current row lands at 60.
		int top = centerTop - (currentItem - firstItem) * itemHeight + scrollingOffset;
		canvas.save();
		// Clipping to the padding box hides the rows that stick out above and below.
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		canvas.translate(getPaddingLeft(), top);
		itemsLayout.draw(canvas);
		canvas.restore();

		// 选中框
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scroller.forceFinished(true);
				flinging = false;
				lastTouchY = event.getY();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A finger moving down gives a positive delta, which reveals earlier items.
				doScroll((int) (event.getY() - lastTouchY));
				lastTouchY = event.getY();
				break;
		}
		// Every event goes to the detector, so onFling can set flinging during UP before the check
		// below.
		gestureDetector.onTouchEvent(event);
		if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && !flinging) {
			justify();
		}
		return true;
	}

	// 按像素滚动，满一项高度就换当前项；首尾不再越过
	private void doScroll(int delta) {
		if (itemHeight == 0) {
			return;
		}
		scrollingOffset += delta;
		// Division truncates toward zero. Offset 130 with height 60 moves current 5 to 3 and
		// leaves 10; offset -70 moves it to 6 and leaves -10.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		if (pos < 0) {
			pos = 0;
		} else if (pos >= getItemsCount()) {
			pos = getItemsCount() - 1;
		}
		// Only the rows actually moved are subtracted, so at a clamped end some offset remains for
		// the next line to clear.
		scrollingOffset -= (currentItem - pos) * itemHeight;
		currentItem = pos;
		// Prevents overscroll past the first or last item.
		if ((currentItem == 0 && scrollingOffset > 0) || (currentItem == getItemsCount() - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
		}
		invalidate();
	}

	// 停在最近的一项上
	private void justify() {
		flinging = false;
		if (scrollingOffset == 0) {
			return;
		}
		int half = itemHeight / 2;
		int delta;
		if (scrollingOffset > 0) {
			// With height 60 (half 30), offset 40 scrolls 20 further to reach the previous item,
			// while offset 20 scrolls back 20 to rest on the current one.
			delta = scrollingOffset > half ? itemHeight - scrollingOffset : -scrollingOffset;
		} else {
			delta = -scrollingOffset > half ? -itemHeight - scrollingOffset : -scrollingOffset;
		}
		lastScrollY = 0;
		// The Scroller runs from 0, and computeScroll feeds its per-frame changes through
		// doScroll.
		scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			// When the scroller finishes, justify snaps any remainder; at offset 0 it only clears
			// flinging.
			if (scroller.isFinished()) {
				justify();
			} else {
				postInvalidateOnAnimation();
			}
		} else if (flinging) {
			justify();
		}
	}
}
