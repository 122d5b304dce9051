/*
 * Wraps a private SharedPreferences file holding cached Bluetooth JSON strings, keyed by the
 * NamingRule constants.
 */
package com.midefen.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 蓝牙设备信息缓存
 */
public class Preference {
	private static final String NAME = "midefen_bluetooth";
	private SharedPreferences preferences;

	public Preference(Context context) {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取缓存，未存时为 ""
	 */
	public String getBluetoothInformation(String key) {
		return preferences.getString(key, "");
	}

	public void setBluetoothInformation(String key, String value) {
		// commit() stores the value synchronously on the calling thread.
		preferences.edit().putString(key, value).commit();
	}
}
