/*
 * BLE "VScale" weight scale driver that works the same way as BluetoothMLWeight: it scans by name,
 * subscribes to the weight measurement characteristic and parses with
 * BluetoothMeiLenWeight.parseWeight. It differs only in its callback interface.
 */
package com.midefen.equipment;

import android.content.Context;

/**
 * 美兰体重秤（VScale）：先按名称搜索低功耗设备，再读体重测量值
 */
public class BluetoothMLWeight2 extends BluetoothBleDriver {
	private static final String NAME = "VScale";

	private final OnMLWeightBack2 mcallback;

	public interface OnMLWeightBack2 {
		public void onBlueToothMLWeightBackBack2(String json);
	}

	public BluetoothMLWeight2(Context context, OnMLWeightBack2 callback) {
		super(context, NAME, null, BluetoothMeiLenWeight.WEIGHT_SCALE, BluetoothMeiLenWeight.WEIGHT_MEASUREMENT);
		this.mcallback = callback;
	}

	public void onMLWeightCreate() {
		start();
	}

	public void onMLWeightDestroy() {
		stop();
	}

	@Override
	protected Object parse(byte[] value) {
		return BluetoothMeiLenWeight.parseWeight(value);
	}

	@Override
	protected void deliver(String json) {
		if (mcallback != null) {
			mcallback.onBlueToothMLWeightBackBack2(json);
		}
	}
}
