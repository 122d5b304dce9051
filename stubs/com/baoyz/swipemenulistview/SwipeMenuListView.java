/*
 * 替身：代替 baoyz 的 SwipeMenuListView 库中的 SwipeMenuListView。
 * 行向左滑开露出菜单按钮的 ListView：适配器的每行包进 SwipeMenuLayout，菜单由 SwipeMenuCreator 建立；
 * 点菜单按钮回调 OnMenuItemClickListener(行位置, 菜单, 按钮序号)，返回 false 时菜单收起。
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A sideways drag past the touch slop on a row with a menu slides that row's menu, a vertical drag
 * leaves the list to scroll, and mOpenView tracks the one row left open. Unlike the library, it
 * offers no swipe direction, no swipe or menu-state listeners and no way to open a row by
 * position.
 */
public class SwipeMenuListView extends ListView {

	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_X = 1;
	private static final int TOUCH_Y = 2;
	private static final int TOUCH_IGNORE = 3;

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;

	private final int mTouchSlop;
	private int mTouchState = TOUCH_NONE;
	private float mDownX, mDownY;
	private int mStartOffset;
	/** 本次手势按下的那一行 */
	private SwipeMenuLayout mTouchView;
	/** 已滑开菜单的那一行 */
	private SwipeMenuLayout mOpenView;

	public SwipeMenuListView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter, this));
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	SwipeMenuCreator getMenuCreator() {
		return mMenuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	/** 菜单按钮被点 */
	void onMenuItemClick(SwipeMenuLayout layout, int index) {
		boolean keepOpen = false;
		if (mOnMenuItemClickListener != null) {
			keepOpen = mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
		}
		if (!keepOpen) {
			layout.smoothCloseMenu();
			if (mOpenView == layout) {
				mOpenView = null;
			}
		}
	}

	private SwipeMenuLayout findLayoutAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mTouchState = TOUCH_NONE;
				mTouchView = findLayoutAt(mDownX, mDownY);
				if (mOpenView != null && mOpenView.isOpen()) {
					boolean onOpenMenu = mOpenView == mTouchView
							&& mDownX >= mOpenView.getWidth() - mOpenView.getOffset();
					if (!onOpenMenu) {
						// 有菜单开着时，点在菜单以外只把它收起
						mOpenView.smoothCloseMenu();
						mOpenView = null;
						mTouchState = TOUCH_IGNORE;
						return true;
					}
				}
				mStartOffset = mTouchView != null ? mTouchView.getOffset() : 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mTouchState == TOUCH_IGNORE) {
					return true;
				}
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				if (mTouchState == TOUCH_NONE) {
					if (Math.abs(dy) > mTouchSlop) {
						mTouchState = TOUCH_Y;
					} else if (Math.abs(dx) > mTouchSlop && mTouchView != null && mTouchView.hasMenu()) {
						mTouchState = TOUCH_X;
						ViewParent parent = getParent();
						if (parent != null) {
							parent.requestDisallowInterceptTouchEvent(true);
						}
						// 横向滑动归菜单：取消列表对本次手势的按下与点击
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancel);
						cancel.recycle();
					}
				}
				if (mTouchState == TOUCH_X) {
					mTouchView.setOffset((int) (mStartOffset - dx));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mTouchState == TOUCH_IGNORE) {
					mTouchState = TOUCH_NONE;
					return true;
				}
				if (mTouchState == TOUCH_X) {
					mTouchState = TOUCH_NONE;
					// 滑过菜单宽度一半即展开，否则收起
					if (mTouchView.getOffset() > mTouchView.getMenuWidth() / 2) {
						mTouchView.smoothOpenMenu();
						if (mOpenView != null && mOpenView != mTouchView) {
							mOpenView.smoothCloseMenu();
						}
						mOpenView = mTouchView;
					} else {
						mTouchView.smoothCloseMenu();
						if (mOpenView == mTouchView) {
							mOpenView = null;
						}
					}
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
