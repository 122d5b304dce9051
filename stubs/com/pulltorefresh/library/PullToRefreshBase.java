/*
 * 替身：代替 Chris Banes 的 Android-PullToRefresh 库（本工程以 com.pulltorefresh.library 包名引用）中的 PullToRefreshBase。
 * 一个竖直的 LinearLayout：头部加载视图、包着可刷新视图（列表、滚动视图）的容器、底部加载视图。
 * 可刷新视图在顶部（或底部）时继续下拉（上拉）露出加载视图，拉过其高度松手即进入刷新并回调监听；
 * setRefreshing() 也会进入刷新并回调；onRefreshComplete() 收起加载视图。
 */
package com.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 手指移动距离与加载视图露出高度之比 */
	static final float FRICTION = 2.0f;

	/** 可拉动的方向，取值与属性 ptrMode 相同 */
	public enum Mode {
		DISABLED(0x0), PULL_FROM_START(0x1), PULL_FROM_END(0x2), BOTH(0x3), MANUAL_REFRESH_ONLY(0x4);

		private final int mIntValue;

		Mode(int value) {
			mIntValue = value;
		}

		static Mode mapIntToValue(int value) {
			for (Mode mode : values()) {
				if (mode.mIntValue == value) {
					return mode;
				}
			}
			return PULL_FROM_START;
		}

		boolean permitsPullToRefresh() {
			return this == PULL_FROM_START || this == PULL_FROM_END || this == BOTH;
		}

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
		}
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
	}

	/** 图标动画方式，取值与属性 ptrAnimationStyle 相同 */
	public enum AnimationStyle {
		ROTATE, FLIP;

		static AnimationStyle mapIntToValue(int value) {
			return value == 0x1 ? FLIP : ROTATE;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode;
	private State mState = State.RESET;
	private AnimationStyle mAnimationStyle = AnimationStyle.ROTATE;

	T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	private int mTouchSlop;
	private float mLastMotionX, mLastMotionY;
	private float mInitialMotionY;
	private boolean mIsBeingDragged;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		super(context);
		mMode = mode;
		mAnimationStyle = animStyle;
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// In this method only ptrMode, ptrAnimationStyle and ptrRefreshableViewBackground are
		// read; the library also reads options such as ptrScrollingWhileRefreshingEnabled and
		// ptrOverScroll.
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.PullToRefresh);
		if (a.hasValue(ResourceIds.Styleable.PullToRefresh_ptrMode)) {
			mMode = Mode.mapIntToValue(a.getInteger(ResourceIds.Styleable.PullToRefresh_ptrMode, 0));
		}
		if (a.hasValue(ResourceIds.Styleable.PullToRefresh_ptrAnimationStyle)) {
			mAnimationStyle = AnimationStyle.mapIntToValue(a.getInteger(ResourceIds.Styleable.PullToRefresh_ptrAnimationStyle, 0));
		}

		mRefreshableView = createRefreshableView(context, attrs);
		// 布局里写在本视图上的 id、可见性只属于本视图
		mRefreshableView.setVisibility(View.VISIBLE);
		if (a.hasValue(ResourceIds.Styleable.PullToRefresh_ptrRefreshableViewBackground)) {
			mRefreshableView.setBackground(a.getDrawable(ResourceIds.Styleable.PullToRefresh_ptrRefreshableViewBackground));
		}
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		mHeaderLayout = new LoadingLayout(context, Mode.PULL_FROM_START, mAnimationStyle, a);
		mFooterLayout = new LoadingLayout(context, Mode.PULL_FROM_END, mAnimationStyle, a);
		a.recycle();

		super.addView(mHeaderLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderLayout.reset();
		mFooterLayout.reset();
		updateUIForMode();
	}

	/** 子类创建可刷新视图（列表、滚动视图） */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新视图已在顶部，可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新视图已在底部，可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	/** 布局里写在本视图内的子视图交给可刷新视图 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	public final void setMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			updateUIForMode();
		}
	}

	/**
	 * The library also adds or removes the header and footer loading views to match the mode; here
	 * both stay in the layout whatever the mode.
	 */
	private void updateUIForMode() {
		mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
		if (!isRefreshing()) {
			mHeaderLayout.reset();
			mFooterLayout.reset();
		}
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/**
	 * The library adds the header only if the current mode shows it, and likewise the footer; this
	 * stub adds each one whenever it is asked for.
	 */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		final List<ILoadingLayout> layouts = new ArrayList<ILoadingLayout>();
		if (includeStart) {
			layouts.add(mHeaderLayout);
		}
		if (includeEnd) {
			layouts.add(mFooterLayout);
		}
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence pullLabel) {
				for (ILoadingLayout layout : layouts) layout.setPullLabel(pullLabel);
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				for (ILoadingLayout layout : layouts) layout.setReleaseLabel(releaseLabel);
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				for (ILoadingLayout layout : layouts) layout.setRefreshingLabel(refreshingLabel);
			}

			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				for (ILoadingLayout layout : layouts) layout.setLastUpdatedLabel(label);
			}

			@Override
			public void setLoadingDrawable(android.graphics.drawable.Drawable drawable) {
				for (ILoadingLayout layout : layouts) layout.setLoadingDrawable(drawable);
			}
		};
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
	}

	public final void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * 进入刷新状态并回调刷新监听；doScroll 为 true 时回调放到下一轮消息里（与原库滚动结束后回调一致）
	 */
	public final void setRefreshing(boolean doScroll) {
		if (!isRefreshing()) {
			// 手动刷新总是从头部开始
			if (mMode == Mode.BOTH) {
				mCurrentMode = Mode.PULL_FROM_START;
			}
			setState(State.MANUAL_REFRESHING, doScroll);
		}
	}

	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET, false);
		}
	}

	private void setState(State state, boolean doScroll) {
		mState = state;
		switch (state) {
			case RESET:
				mIsBeingDragged = false;
				mHeaderLayout.reset();
				mFooterLayout.reset();
				break;
			case PULL_TO_REFRESH:
				currentLayout().pullToRefresh();
				break;
			case RELEASE_TO_REFRESH:
				currentLayout().releaseToRefresh();
				break;
			case REFRESHING:
			case MANUAL_REFRESHING:
				onRefreshing(doScroll);
				break;
		}
	}

	private LoadingLayout currentLayout() {
		return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	/**
	 * The library marks the header and the footer as refreshing whenever the mode shows each of
	 * them; this stub marks only the current one, and only if the mode shows it.
	 */
	private void onRefreshing(boolean doScroll) {
		if (mCurrentMode == Mode.PULL_FROM_END ? mMode.showFooterLoadingLayout() : mMode.showHeaderLoadingLayout()) {
			currentLayout().refreshing();
		}
		if (doScroll) {
			post(new Runnable() {
				@Override
				public void run() {
					if (isRefreshing()) {
						callRefreshListener();
					}
				}
			});
		} else {
			callRefreshListener();
		}
	}

	private void callRefreshListener() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else if (mCurrentMode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private boolean isReadyForPull() {
		switch (mMode) {
			case PULL_FROM_START:
				return isReadyForPullStart();
			case PULL_FROM_END:
				return isReadyForPullEnd();
			case BOTH:
				return isReadyForPullEnd() || isReadyForPullStart();
			default:
				return false;
		}
	}

	/** 手指竖直移动超过触摸阈值且可刷新视图已到边时开始拉动 */
	private void checkStartDrag(MotionEvent event) {
		final float y = event.getY(), x = event.getX();
		if (isRefreshing() || !isReadyForPull()) {
			mLastMotionY = y;
			mLastMotionX = x;
			return;
		}
		final float diff = y - mLastMotionY;
		if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(x - mLastMotionX)) {
			if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
				mCurrentMode = Mode.PULL_FROM_START;
			} else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
				mCurrentMode = Mode.PULL_FROM_END;
			} else {
				return;
			}
			mInitialMotionY = mLastMotionY = y;
			mLastMotionX = x;
			mIsBeingDragged = true;
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		final int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			mLastMotionY = event.getY();
			mLastMotionX = event.getX();
			mIsBeingDragged = false;
		} else if (action == MotionEvent.ACTION_MOVE) {
			checkStartDrag(event);
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// 子视图没有接下按下事件（如空的滚动视图）时由本视图处理
				if (isReadyForPull() && !isRefreshing()) {
					mLastMotionY = event.getY();
					mLastMotionX = event.getX();
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					checkStartDrag(event);
				}
				if (mIsBeingDragged) {
					mLastMotionY = event.getY();
					mLastMotionX = event.getX();
					pullEvent();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					if (mState == State.RELEASE_TO_REFRESH && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
						setState(State.REFRESHING, true);
					} else if (!isRefreshing()) {
						setState(State.RESET, false);
					}
					return true;
				}
				return false;
		}
		return false;
	}

	/** 按拉动距离露出加载视图，并切换“下拉刷新 / 松开刷新”文字 */
	private void pullEvent() {
		final float moved = mCurrentMode == Mode.PULL_FROM_END ? mInitialMotionY - mLastMotionY : mLastMotionY - mInitialMotionY;
		final int distance = Math.round(Math.max(moved, 0f) / FRICTION);
		final LoadingLayout layout = currentLayout();
		final int threshold = layout.getContentSize();
		layout.onPull(distance, threshold > 0 ? distance / (float) threshold : 0f);
		if (distance < threshold) {
			if (mState != State.PULL_TO_REFRESH) {
				setState(State.PULL_TO_REFRESH, false);
			}
		} else if (mState != State.RELEASE_TO_REFRESH) {
			setState(State.RELEASE_TO_REFRESH, false);
		}
	}
}
