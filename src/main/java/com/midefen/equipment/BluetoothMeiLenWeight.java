/*
 * BLE weight scale driver for a given name or address on the weight scale service. parseWeight is
 * package-static so BluetoothMLWeight and BluetoothMLWeight2 share it. It returns a MeiLenWeight
 * with weight in kilograms and, when present, BMI and height in centimetres, all formatted to one
 * decimal.
 */
package com.midefen.equipment;

import android.content.Context;

import com.midefen.model.MeiLenWeight;

import java.util.Locale;
import java.util.UUID;

/**
 * 低功耗蓝牙体重秤：体重秤服务 0x181D 的体重测量特征 0x2A9D
 */
public class BluetoothMeiLenWeight extends BluetoothBleDriver {
	static final UUID WEIGHT_SCALE = UUID.fromString("0000181d-0000-1000-8000-00805f9b34fb");
	static final UUID WEIGHT_MEASUREMENT = UUID.fromString("00002a9d-0000-1000-8000-00805f9b34fb");

	private final OnMeiLenWeightBack mcallback;

	public interface OnMeiLenWeightBack {
		public void onBlueToothMeiLenWeightBack(String json);
	}

	public BluetoothMeiLenWeight(Context context, OnMeiLenWeightBack callback, String name, String address) {
		super(context, name, address, WEIGHT_SCALE, WEIGHT_MEASUREMENT);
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
		return parseWeight(value);
	}

	/**
	 * 体重测量值：标志字节（位 0 英制，位 1 带时间，位 2 带用户号，位 3 带 BMI 和身高）后为体重，
	 * 国际单位时分辨率 0.005 kg，英制 0.01 lb；BMI 分辨率 0.1，身高 0.001 m 或 0.1 in
	 */
	static MeiLenWeight parseWeight(byte[] v) {
		// Fewer than 3 bytes, the flags byte plus the weight, gives null.
		if (v.length < 3) {
			return null;
		}
		int flags = v[0] & 0xFF;
		boolean imperial = (flags & 0x01) != 0;
		// Imperial readings are converted to kilograms; in SI units 0x5C 0x36 = 13916 * 0.005 =
		// 69.58, shown as "69.6".
		double weight = word(v, 1) * (imperial ? 0.01 * 0.45359237 : 0.005);
		MeiLenWeight item = new MeiLenWeight();
		item.setWeight(String.format(Locale.US, "%.1f", weight));
		// The offset skips the 7-byte timestamp and the 1-byte user number when their flags are
		// set, landing on BMI.
		int i = 3;
		if ((flags & 0x02) != 0) {
			i += 7;
		}
		if ((flags & 0x04) != 0) {
			i += 1;
		}
		// BMI and height are filled only when flagged and when all four bytes are present.
		if ((flags & 0x08) != 0 && v.length >= i + 4) {
			item.setBmi(String.format(Locale.US, "%.1f", word(v, i) * 0.1));
			// Height is given in centimetres: 1750 * 0.1 = 175.0, or in imperial 689 * 0.1 * 2.54
			// = 175.0.
			double height = imperial ? word(v, i + 2) * 0.1 * 2.54 : word(v, i + 2) * 0.1;
			item.setHeight(String.format(Locale.US, "%.1f", height));
		}
		return item;
	}

	private static int word(byte[] b, int i) {
		return (b[i] & 0xFF) | ((b[i + 1] & 0xFF) << 8);
	}

	@Override
	protected void deliver(String json) {
		if (mcallback != null) {
			mcallback.onBlueToothMeiLenWeightBack(json);
		}
	}
}
