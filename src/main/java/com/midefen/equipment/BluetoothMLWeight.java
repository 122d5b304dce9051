/*
 * BLE weight scale driver that always searches by the fixed name "VScale"; the null address makes
 * the base driver scan. It subscribes to the weight measurement characteristic defined in
 * BluetoothMeiLenWeight and parses with its parseWeight, while create and destroy map to start and
 * stop.
 */
package com.midefen.equipment;

import android.content.Context;

/**
 * 美兰体重秤（VScale）：先按名称搜索低功耗设备，再读体重测量值
 */
public class BluetoothMLWeight extends BluetoothBleDriver {
	private static final String NAME = "VScale";

	private final OnMLWeightBack mcallback;

	public interface OnMLWeightBack {
		public void onBlueToothMLWeightBackBack(String json);
	}

	public BluetoothMLWeight(Context context, OnMLWeightBack callback) {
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
			mcallback.onBlueToothMLWeightBackBack(json);
		}
	}
}
