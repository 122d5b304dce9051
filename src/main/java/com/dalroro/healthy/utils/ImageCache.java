/*
 * Keeps decoded bitmaps in a single LRU cache keyed by string. The least recently used bitmaps are
 * evicted once the total size passes one eighth of the maximum heap.
 */
package com.dalroro.healthy.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class ImageCache {
	private LruCache<String, Bitmap> cache = null;
	private static ImageCache imageCache = null;

	private ImageCache() {
		// With a 256 MB heap limit the budget is 32 MB, counted in the bytes that sizeOf reports.
		int memClass = (int) (Runtime.getRuntime().maxMemory() / 8L);
		cache = new LruCache<String, Bitmap>(memClass) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counts pixel bytes, so a 100-row bitmap with 400 bytes per row weighs 40,000.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized ImageCache getInstance() {
		if (imageCache == null) {
			imageCache = new ImageCache();
		}
		return imageCache;
	}

	public Bitmap get(String key) {
		return cache.get(key);
	}

	public Bitmap put(String key, Bitmap bitmap) {
		// Returns the bitmap previously stored under the key, or null.
		return cache.put(key, bitmap);
	}
}
