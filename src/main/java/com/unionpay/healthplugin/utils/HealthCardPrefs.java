/*
 * Reads and writes string entries and lists keys in the private "uppreference_healthcard"
 * preferences file; writes are persisted through PreferenceEditor.save.
 */
package com.unionpay.healthplugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public final class HealthCardPrefs {

	/**
	 * The keys come from getAll(), so they include entries of every type, such as the long dates
	 * ResourceCache stores in this same file.
	 */
	public static Set<String> getAllKeys(final Context context) {
		return context.getSharedPreferences("uppreference_healthcard",
				Context.MODE_PRIVATE).getAll().keySet();
	}

	public static final void putString(final Context context, final String key,
			final String value) {
		final SharedPreferences.Editor editor = context
				.getSharedPreferences("uppreference_healthcard",
						Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		PreferenceEditor.save(editor);
	}

	public static final String getString2(final Context context,
			final String key, final String def) {
		return context.getSharedPreferences("uppreference_healthcard",
				Context.MODE_PRIVATE).getString(key, def);
	}
}
