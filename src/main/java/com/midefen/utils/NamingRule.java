package com.midefen.utils;

/**
 * 缓存键名
 */
public class NamingRule {
	/** 平台支持的蓝牙设备型号列表 */
	public static final String BLUETOOTHTYPE = "bluetooth_type";
	/** 本机绑定的蓝牙设备列表 */
	public static final String BLUETOOTHDEVICE = "bluetooth_device";
}
