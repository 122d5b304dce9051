/*
 * getSysDeviceId returns the ANDROID_ID setting, or "" when it is absent. checkBleDevice reports
 * whether a device is LE-only, returning false for null or dual-mode devices.
 */
package com.midefen.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.provider.Settings;

/**
 * 工具类
 */
public class Utils {

	/**
	 * 本机唯一标识，作为设备平台的 devicesn
	 */
	public static String getSysDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * 是否为低功耗(4.0)蓝牙设备
	 */
	public static boolean checkBleDevice(BluetoothDevice device) {
		return device != null && device.getType() == BluetoothDevice.DEVICE_TYPE_LE;
	}
}
