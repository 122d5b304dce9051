/*
 * Supplies device identifiers, reading from a static Context that setContext must set before
 * either getter runs. getDeviceId2 asks the telephony service for the device ID. getWifiMacAddress
 * asks WifiManager below API 23 and otherwise reads interface wlan0 through
 * getInterfaceMacAddress. Each getter keeps its first non-null value in a static field and returns
 * that on later calls.
 */
package com.unionpay.healthplugin.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Locale;

public final class DeviceInfo {
	private static Context context;

	private static String deviceId;
	private static String wifiMacAddress;

	/**
	 * Returns "" rather than null when no ID is available or permission is denied; a null ID is
	 * not stored, so the next call queries the telephony service again.
	 */
	public static String getDeviceId2() {
		try {
			if (null == deviceId) {
				final TelephonyManager telManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = telManager.getDeviceId();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return deviceId == null ? "" : deviceId;
	}

	/**
	 * Formats each byte as two hex digits plus a colon, drops the last colon, then lowercases and
	 * strips every colon, so bytes 0A,1B,2C give "0a1b2c". Returns "" when the interface has no
	 * address or the lookup throws, which includes an unknown name.
	 */
	private static final String getInterfaceMacAddress(final String name) {
		try {
			final Locale locale = Locale.getDefault();
			final byte[] macBytes = NetworkInterface
					.getByName(name)
					.getHardwareAddress();
			if (macBytes == null) {
				return "";
			}
			final StringBuilder macSb = new StringBuilder();
			for (final byte b : macBytes) {
				macSb.append(String.format("%02X:", b));
			}
			if (macSb.length() > 0) {
				macSb.deleteCharAt(macSb.length() - 1);
			}
			return macSb.toString().toLowerCase(locale).replace(":", "");
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static final String getWifiMacAddress() {
		if (wifiMacAddress == null) {
			// On the WifiManager path, an exception or an empty result falls back to reading wlan0
			// directly.
			if (Build.VERSION.SDK_INT < 23) {
				try {
					final WifiManager wm = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					wifiMacAddress = wm.getConnectionInfo().getMacAddress()
							.replaceAll(":", "");
				} catch (final Exception e) {
					wifiMacAddress = getInterfaceMacAddress("wlan0");
				}
				if (TextUtils.isEmpty(wifiMacAddress)) {
					wifiMacAddress = getInterfaceMacAddress("wlan0");
				}
			} else {
				wifiMacAddress = getInterfaceMacAddress("wlan0");
			}
		}

		return wifiMacAddress;
	}
}
