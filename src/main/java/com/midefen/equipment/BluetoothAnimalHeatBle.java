/*
 * BLE thermometer driver. The constructor gives BluetoothBleDriver the health thermometer service
 * and temperature measurement UUIDs and starts connecting at once. parse turns each characteristic
 * value into an AnimalHeat in Celsius, and destory stops the base driver.
 */
package com.midefen.equipment;

import android.content.Context;

import com.midefen.model.AnimalHeat;

import java.util.Locale;
import java.util.UUID;

/**
 * 低功耗蓝牙体温计：健康体温计服务 0x1809 的体温测量特征 0x2A1C（标志字节后为 FLOAT，标志位 0 为 1 时单位为华氏度）
 */
public class BluetoothAnimalHeatBle extends BluetoothBleDriver {
	private static final UUID SERVICE = UUID.fromString("00001809-0000-1000-8000-00805f9b34fb");
	private static final UUID TEMPERATURE_MEASUREMENT = UUID.fromString("00002a1c-0000-1000-8000-00805f9b34fb");

	private final OnHeatDataBackListener listener;

	public interface OnHeatDataBackListener {
		public void onHeatDataBack(String json);
	}

	public BluetoothAnimalHeatBle(Context context, OnHeatDataBackListener listener, String name, String address) {
		super(context, name, address, SERVICE, TEMPERATURE_MEASUREMENT);
		this.listener = listener;
		// The listener is assigned before start because start may already report a -7 status
		// through deliver.
		start();
	}

	@Override
	protected Object parse(byte[] value) {
		// A flags byte plus the four-byte FLOAT at offset 1 needs at least 5 bytes; shorter values
		// are ignored.
		if (value.length < 5) {
			return null;
		}
		double temperature = float32(value, 1);
		if ((value[0] & 0x01) != 0) {
			// Fahrenheit readings are converted, e.g. 98.6 gives (98.6 - 32) * 5 / 9 = 37.0.
			temperature = (temperature - 32) * 5 / 9;
		}
		AnimalHeat heat = new AnimalHeat();
		heat.setTemperature(String.format(Locale.US, "%.1f", temperature));
		return heat;
	}

	@Override
	protected void deliver(String json) {
		if (listener != null) {
			listener.onHeatDataBack(json);
		}
	}

	public void destory() {
		stop();
	}
}
