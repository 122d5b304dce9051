/*
 * 替身：代替 baoyz 的 SwipeMenuListView 库中的 SwipeMenuLayout / SwipeMenuView。
 * 一行：内容占满行宽，菜单按钮排在内容右侧行外；向左滑时内容与菜单一起左移，菜单露出。
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

class SwipeMenuLayout extends FrameLayout {

	private static final long ANIMATION_DURATION = 200;

	private View mContentView;
	private final LinearLayout mMenuView;
	private final SwipeMenu mMenu;
	private int mPosition;
	private int mOffset;
	private boolean mOpen;

	SwipeMenuLayout(View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
		super(contentView.getContext());
		mMenu = menu;
		Context context = getContext();
		mMenuView = new LinearLayout(context);
		mMenuView.setOrientation(LinearLayout.HORIZONTAL);
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			TextView button = new TextView(context);
			button.setGravity(Gravity.CENTER);
			button.setBackground(item.getBackground());
			if (!TextUtils.isEmpty(item.getTitle())) {
				button.setText(item.getTitle());
				if (item.getTitleSize() > 0) {
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				}
				button.setTextColor(item.getTitleColor());
			}
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.onMenuItemClick(SwipeMenuLayout.this, index);
				}
			});
			mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
		}
		addView(mMenuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(contentView);
	}

	View getContentView() {
		return mContentView;
	}

	/** 换入本行的内容视图（原适配器没有复用旧视图时） */
	void setContentView(View contentView) {
		if (contentView == mContentView) {
			return;
		}
		if (mContentView != null) {
			removeView(mContentView);
		}
		ViewGroup.LayoutParams old = contentView.getLayoutParams();
		int height = old != null ? old.height : ViewGroup.LayoutParams.WRAP_CONTENT;
		if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
			height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		mContentView = contentView;
		addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		applyOffset();
	}

	SwipeMenu getMenu() {
		return mMenu;
	}

	int getPosition() {
		return mPosition;
	}

	void setPosition(int position) {
		mPosition = position;
	}

	boolean hasMenu() {
		return mMenuView.getChildCount() > 0;
	}

	boolean isOpen() {
		return mOpen;
	}

	int getOffset() {
		return mOffset;
	}

	int getMenuWidth() {
		return mMenuView.getMeasuredWidth();
	}

	/** 手指拖动时：内容左移 offset 像素，限定在 0 到菜单宽度之间 */
	void setOffset(int offset) {
		mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
		mContentView.animate().cancel();
		mMenuView.animate().cancel();
		applyOffset();
	}

	private void applyOffset() {
		mContentView.setTranslationX(-mOffset);
		mMenuView.setTranslationX(-mOffset);
	}

	void smoothOpenMenu() {
		mOpen = true;
		smoothScrollTo(getMenuWidth());
	}

	void smoothCloseMenu() {
		mOpen = false;
		smoothScrollTo(0);
	}

	/** 立即收起（行被复用时） */
	void closeMenu() {
		mOpen = false;
		setOffset(0);
	}

	/**
	 * Drives the offset with view translation animations, whereas the library scrolls the content
	 * and menu with a Scroller.
	 */
	private void smoothScrollTo(int offset) {
		mOffset = offset;
		mContentView.animate().translationX(-offset).setDuration(ANIMATION_DURATION);
		mMenuView.animate().translationX(-offset).setDuration(ANIMATION_DURATION);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = mContentView.getMeasuredWidth();
		}
		int height = mContentView.getMeasuredHeight();
		// 菜单与内容同高，宽度为各按钮宽度之和，不受行宽限制
		mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = getMeasuredWidth();
		mContentView.layout(0, 0, width, mContentView.getMeasuredHeight());
		mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), getMeasuredHeight());
	}
}
