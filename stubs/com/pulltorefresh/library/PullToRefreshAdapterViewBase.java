/*
 * 替身：代替 Chris Banes 的 Android-PullToRefresh 库（本工程以 com.pulltorefresh.library 包名引用）中的 PullToRefreshAdapterViewBase。
 * 可刷新视图为列表类（AbsListView）时的公共部分：适配器、空视图、选中位置、滚到最后一项的回调、是否到顶/到底。
 */
package com.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
		implements AbsListView.OnScrollListener {

	private boolean mLastItemVisible;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private View mEmptyView;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
		mRefreshableView.setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshableView.setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context, Mode mode) {
		super(context, mode);
		mRefreshableView.setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
		mRefreshableView.setOnScrollListener(this);
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setSelection(int position) {
		mRefreshableView.setSelection(position);
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	/**
	 * 列表无数据时显示的视图，放在列表所在的容器里；换新空视图时旧的移走
	 */
	public final void setEmptyView(View newEmptyView) {
		FrameLayout wrapper = getRefreshableViewWrapper();
		if (mEmptyView != null && mEmptyView != newEmptyView && mEmptyView.getParent() == wrapper) {
			wrapper.removeView(mEmptyView);
		}
		if (newEmptyView != null) {
			newEmptyView.setClickable(true);
			ViewParent parent = newEmptyView.getParent();
			if (parent != wrapper) {
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).removeView(newEmptyView);
				}
				wrapper.addView(newEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		mRefreshableView.setEmptyView(newEmptyView);
		mEmptyView = newEmptyView;
	}

	/**
	 * The library also hands each scroll event on to a listener set through its
	 * setOnScrollListener; this stub keeps no such listener, so scroll events here only track
	 * whether the last item shows.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnLastItemVisibleListener != null) {
			mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mOnLastItemVisibleListener != null
				&& mLastItemVisible) {
			mOnLastItemVisibleListener.onLastItemVisible();
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		final Adapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (mRefreshableView.getFirstVisiblePosition() == 0) {
			final View first = mRefreshableView.getChildAt(0);
			return first == null || first.getTop() >= mRefreshableView.getPaddingTop();
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		final Adapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		final int lastPosition = mRefreshableView.getCount() - 1;
		final int lastVisible = mRefreshableView.getLastVisiblePosition();
		if (lastVisible >= lastPosition) {
			final View last = mRefreshableView.getChildAt(lastVisible - mRefreshableView.getFirstVisiblePosition());
			return last == null || last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
		}
		return false;
	}
}
