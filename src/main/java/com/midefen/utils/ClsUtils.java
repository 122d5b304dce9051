/*
 * Reaches the pairing methods of BluetoothDevice through reflection: each looks up a public method
 * by name on the given class and invokes it on the device. Lookup and invocation errors propagate
 * to the caller as exceptions.
 */
package com.midefen.utils;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 蓝牙配对（通过反射调用 BluetoothDevice 的方法）
 */
public class ClsUtils {

	/**
	 * 发起配对
	 */
	public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
		Method createBondMethod = btClass.getMethod("createBond");
		return (Boolean) createBondMethod.invoke(btDevice);
	}

	/**
	 * 取消配对
	 */
	public static boolean removeBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
		Method removeBondMethod = btClass.getMethod("removeBond");
		return (Boolean) removeBondMethod.invoke(btDevice);
	}

	/**
	 * 设置配对密码
	 */
	public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String str) throws Exception {
		Method setPinMethod = btClass.getMethod("setPin", byte[].class);
		// The PIN text is turned into bytes with the platform default charset.
		return (Boolean) setPinMethod.invoke(btDevice, new Object[] { str.getBytes() });
	}
}
