/*
 * Classic-Bluetooth blood pressure driver that reuses BluetoothBloodLoop's package-level
 * commandFor and parseBP, so both classes choose the command and read frames the same way and
 * differ only in their callback interface. onBPCreate and onBpDestroy forward to the inherited
 * connect and destroy.
 */
package com.midefen.equipment;

import android.content.Context;

/**
 * 经典蓝牙血压计（轮测用），协议同 BluetoothBloodLoop
 */
public class BluetoothBlood extends BluetoothSppDriver {
	private final OnBPBack mcallback;

	public interface OnBPBack {
		public void onBlueToothBPBack(String json);
	}

	public BluetoothBlood(Context context, OnBPBack callback, String name, String address) {
		super(context, name, address);
		this.mcallback = callback;
	}

	public void onBPCreate() {
		connect();
	}

	public void onBpDestroy() {
		destroy();
	}

	@Override
	protected byte[] command() {
		return BluetoothBloodLoop.commandFor(deviceName);
	}

	@Override
	protected Object parse(byte[] buffer, int length) {
		return BluetoothBloodLoop.parseBP(deviceName, buffer, length);
	}

	@Override
	protected void deliver(String json) {
		if (mcallback != null) {
			mcallback.onBlueToothBPBack(json);
		}
	}
}
