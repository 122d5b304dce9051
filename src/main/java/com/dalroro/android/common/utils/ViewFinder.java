/*
 * Caches child-view lookups in a SparseArray stored as the container's tag, so later lookups of
 * the same id skip findViewById.
 */
package com.dalroro.android.common.utils;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewCached(final View container, final int id) {
		// The container's tag must be unset or already this cache. Any other tag object makes the
		// cast throw ClassCastException.
		SparseArray<View> cache = (SparseArray<View>) container.getTag();
		if (cache == null) {
			cache = new SparseArray<View>();
			container.setTag(cache);
		}
		View view = cache.get(id);
		// A lookup that found nothing is stored as null, so the next call with that id searches
		// again.
		if (view == null) {
			view = container.findViewById(id);
			cache.put(id, view);
		}
		return (T) view;
	}
}
