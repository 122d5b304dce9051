/*
 * Classic-Bluetooth thermometer driver built on BluetoothSppDriver. onAnimalHeatCreate and
 * onAnimalHeatDestroy forward to the inherited connect and destroy. parse scans the received bytes
 * for one reading and builds an AnimalHeat, and deliver passes the resulting JSON to the callback
 * given at construction.
 */
package com.midefen.equipment;

import android.content.Context;

import com.midefen.model.AnimalHeat;

import java.util.Locale;

/**
 * 经典蓝牙体温计（MEDXING-IRT）：帧头 FF FE 后第 5 字节为类型，'e' 时其后为体温和环境温度（各两字节，低位在前，单位 0.1℃）
 */
public class BluetoothAnimalHeat extends BluetoothSppDriver {
	private final OnAnimalHeatHandlerBack mcallback;

	public interface OnAnimalHeatHandlerBack {
		public void onBlueToothAnimalHeatHandlerBack(String json);
	}

	public BluetoothAnimalHeat(Context context, OnAnimalHeatHandlerBack callback, String name, String address) {
		super(context, name, address);
		this.mcallback = callback;
	}

	public void onAnimalHeatCreate() {
		connect();
	}

	public void onAnimalHeatDestroy() {
		destroy();
	}

	@Override
	protected Object parse(byte[] b, int length) {
		// The bound i + 10 <= length keeps the highest index read, b[i + 9], inside the received
		// bytes; with fewer than 10 bytes the loop never runs and null is returned.
		for (int i = 0; i + 10 <= length; i++) {
			if (b[i] == (byte) 0xFF && b[i + 1] == (byte) 0xFE && b[i + 5] == 'e') {
				int p = i + 5;
				AnimalHeat heat = new AnimalHeat();
				// Little-endian tenths of a degree: low byte 0x6F and high byte 0x01 give 0x016F =
				// 367, so "36.7".
				heat.setTemperature(String.format(Locale.US, "%.1f", (((b[p + 2] & 0xFF) << 8) + (b[p + 1] & 0xFF)) * 0.1));
				heat.setEnvironment(String.format(Locale.US, "%.1f", (((b[p + 4] & 0xFF) << 8) + (b[p + 3] & 0xFF)) * 0.1));
				return heat;
			}
		}
		return null;
	}

	@Override
	protected void deliver(String json) {
		if (mcallback != null) {
			mcallback.onBlueToothAnimalHeatHandlerBack(json);
		}
	}
}
