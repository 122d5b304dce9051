/*
 * 替身：代替 Chris Banes 的 Android-PullToRefresh 库（本工程以 com.pulltorefresh.library 包名引用）中的 ILoadingLayout。
 * 头部/底部加载视图上可改的文字与图标。
 */
package com.pulltorefresh.library;

import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	/** 正在拉动时的文字 */
	void setPullLabel(CharSequence pullLabel);

	/** 松手即可刷新时的文字 */
	void setReleaseLabel(CharSequence releaseLabel);

	/** 刷新中的文字 */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/** 副标题（如最后更新时间），为空时不显示 */
	void setLastUpdatedLabel(CharSequence label);

	/** 拉动时显示的图标 */
	void setLoadingDrawable(Drawable drawable);
}
