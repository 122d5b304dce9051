/*
 * 替身：代替 Chris Banes 的 Android-PullToRefresh 库（本工程以 com.pulltorefresh.library 包名引用）中的 internal.LoadingLayout。
 * 列表上方（或下方）的加载视图：图标、进度圈、文字与副标题；露出的高度由 PullToRefreshBase 按拉动距离设定。
 */
package com.pulltorefresh.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.resources.ResourceIds;

/**
 * Builds its views in code and serves both animation styles in one class, unlike the library,
 * where an abstract LoadingLayout inflates an XML layout and rotate and flip subclasses animate
 * the icon; the ptrHeaderTextAppearance and ptrSubHeaderTextAppearance attributes the library
 * reads are ignored here.
 */
class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final LinearLayout mInnerLayout;
	private final ImageView mHeaderImage;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderText;
	private final TextView mSubHeaderText;
	private final boolean mRotate;

	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mReleaseLabel;
	private PullToRefreshBase.State mState = PullToRefreshBase.State.RESET;

	LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style, TypedArray attrs) {
		super(context);
		mRotate = style != PullToRefreshBase.AnimationStyle.FLIP;
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		int iconSize = padding * 3;

		mInnerLayout = new LinearLayout(context);
		mInnerLayout.setId(ResourceIds.Id.fl_inner);
		mInnerLayout.setOrientation(LinearLayout.HORIZONTAL);
		mInnerLayout.setGravity(Gravity.CENTER);
		mInnerLayout.setPadding(padding, padding, padding, padding);

		FrameLayout iconFrame = new FrameLayout(context);
		mHeaderImage = new ImageView(context);
		mHeaderImage.setId(ResourceIds.Id.pull_to_refresh_image);
		mHeaderImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		iconFrame.addView(mHeaderImage, new LayoutParams(iconSize, iconSize, Gravity.CENTER));
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setId(ResourceIds.Id.pull_to_refresh_progress);
		mHeaderProgress.setIndeterminate(true);
		mHeaderProgress.setVisibility(View.GONE);
		iconFrame.addView(mHeaderProgress, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mInnerLayout.addView(iconFrame, new LinearLayout.LayoutParams(iconSize, iconSize));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(padding, 0, 0, 0);
		mHeaderText = new TextView(context);
		mHeaderText.setId(ResourceIds.Id.pull_to_refresh_text);
		mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mHeaderText.setTextColor(Color.DKGRAY);
		texts.addView(mHeaderText);
		mSubHeaderText = new TextView(context);
		mSubHeaderText.setId(ResourceIds.Id.pull_to_refresh_sub_text);
		mSubHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mSubHeaderText.setTextColor(Color.GRAY);
		mSubHeaderText.setVisibility(View.GONE);
		texts.addView(mSubHeaderText);
		mInnerLayout.addView(texts);

		addView(mInnerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				mode == PullToRefreshBase.Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM));

		// 头部与底部各用自己的默认文字
		if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
			mPullLabel = context.getString(ResourceIds.String.pull_to_refresh_from_bottom_pull_label);
			mRefreshingLabel = context.getString(ResourceIds.String.pull_to_refresh_from_bottom_refreshing_label);
			mReleaseLabel = context.getString(ResourceIds.String.pull_to_refresh_from_bottom_release_label);
		} else {
			mPullLabel = context.getString(ResourceIds.String.pull_to_refresh_pull_label);
			mRefreshingLabel = context.getString(ResourceIds.String.pull_to_refresh_refreshing_label);
			mReleaseLabel = context.getString(ResourceIds.String.pull_to_refresh_release_label);
		}

		Drawable drawable = null;
		if (attrs != null) {
			if (attrs.hasValue(ResourceIds.Styleable.PullToRefresh_ptrHeaderBackground)) {
				setBackground(attrs.getDrawable(ResourceIds.Styleable.PullToRefresh_ptrHeaderBackground));
			}
			if (attrs.hasValue(ResourceIds.Styleable.PullToRefresh_ptrHeaderTextColor)) {
				ColorStateList colors = attrs.getColorStateList(ResourceIds.Styleable.PullToRefresh_ptrHeaderTextColor);
				if (colors != null) mHeaderText.setTextColor(colors);
			}
			if (attrs.hasValue(ResourceIds.Styleable.PullToRefresh_ptrHeaderSubTextColor)) {
				ColorStateList colors = attrs.getColorStateList(ResourceIds.Styleable.PullToRefresh_ptrHeaderSubTextColor);
				if (colors != null) mSubHeaderText.setTextColor(colors);
			}
			int endIndex = mode == PullToRefreshBase.Mode.PULL_FROM_END ? ResourceIds.Styleable.PullToRefresh_ptrDrawableEnd
					: ResourceIds.Styleable.PullToRefresh_ptrDrawableStart;
			if (attrs.hasValue(endIndex)) {
				drawable = attrs.getDrawable(endIndex);
			} else if (attrs.hasValue(ResourceIds.Styleable.PullToRefresh_ptrDrawable)) {
				drawable = attrs.getDrawable(ResourceIds.Styleable.PullToRefresh_ptrDrawable);
			}
		}
		if (drawable == null) {
			drawable = context.getResources().getDrawable(mRotate ? ResourceIds.Drawable2.default_ptr_rotate
					: ResourceIds.Drawable2.default_ptr_flip);
		}
		mHeaderImage.setImageDrawable(drawable);
		reset();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 内容总按完整高度测量，本视图只露出拉出来的那一段
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? getMeasuredHeight()
				: resolveSize(getMeasuredHeight(), heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), height);
	}

	/** 内容完整露出所需的高度，拉过这个距离松手即刷新 */
	int getContentSize() {
		View parent = (View) getParent();
		int width = parent != null ? parent.getWidth() : 0;
		mInnerLayout.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return mInnerLayout.getMeasuredHeight();
	}

	/** 拉动中：露出 height 像素，scale 为已拉距离与刷新距离之比 */
	void onPull(int height, float scale) {
		setVisibility(View.VISIBLE);
		setShownHeight(height);
		// Rotate turns the icon with the pull, capped at 180 degrees, and flip snaps it at the
		// release distance; the library turns the rotate icon 90 degrees per refresh distance
		// without a cap and animates the flip arrow on state changes.
		if (mRotate) {
			mHeaderImage.setRotation(Math.min(scale, 1f) * 180f);
		} else {
			mHeaderImage.setRotation(scale >= 1f ? 180f : 0f);
		}
	}

	void pullToRefresh() {
		mState = PullToRefreshBase.State.PULL_TO_REFRESH;
		mHeaderText.setText(mPullLabel);
	}

	void releaseToRefresh() {
		mState = PullToRefreshBase.State.RELEASE_TO_REFRESH;
		mHeaderText.setText(mReleaseLabel);
	}

	/**
	 * Always swaps the icon for the progress circle; the library does so only in the flip style,
	 * spins the icon in the rotate style, and starts the drawable when it is an AnimationDrawable.
	 */
	void refreshing() {
		mState = PullToRefreshBase.State.REFRESHING;
		setVisibility(View.VISIBLE);
		setShownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mHeaderText.setText(mRefreshingLabel);
		mHeaderImage.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	void reset() {
		mState = PullToRefreshBase.State.RESET;
		setVisibility(View.GONE);
		setShownHeight(0);
		mHeaderText.setText(mPullLabel);
		mHeaderImage.setRotation(0f);
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderProgress.setVisibility(View.GONE);
	}

	private void setShownHeight(int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null && lp.height != height) {
			lp.height = height;
			setLayoutParams(lp);
		}
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		if (mState == PullToRefreshBase.State.RESET || mState == PullToRefreshBase.State.PULL_TO_REFRESH) {
			mHeaderText.setText(pullLabel);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
		if (mState == PullToRefreshBase.State.RELEASE_TO_REFRESH) {
			mHeaderText.setText(releaseLabel);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
		if (mState == PullToRefreshBase.State.REFRESHING) {
			mHeaderText.setText(refreshingLabel);
		}
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubHeaderText.setText(label);
		mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mHeaderImage.setImageDrawable(drawable);
	}
}
