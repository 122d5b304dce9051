/*
 * Density helpers for badges. dpToPx rounds to the nearest pixel, e.g. 1 dp at density 1.5 gives
 * 2. The size getters return dp counts, with a smaller set at densityDpi 240 or below.
 */
package com.dalroro.healthy.widget.badge;

import android.content.Context;

/**
 * 计算工具
 */
public class BadgeUtils {

	// dp => px
	public static int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (scale * dpValue + 0.5f);
	}

	public static int getDotBadgeSize(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi <= 240 ? 6 : 7;
	}

	public static int getLargeBadgeSize(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi <= 240 ? 15 : 25;
	}

	public static int getSmallBadgeSize(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi <= 240 ? 10 : 15;
	}
}
