/*
 * Reads one body-composition measurement from a classic-Bluetooth scale through the shared
 * serial-port driver. bluetoothWeight() starts a connect and the base class sends the fixed
 * request. parse decodes the accumulated reply once it is long enough, and the JSON goes to
 * OnWeightBack.
 */
package com.midefen.equipment;

import android.content.Context;

import com.midefen.model.Weight;

import java.util.Locale;

/**
 * 经典蓝牙体脂秤（倍泰协议）：发送取数指令 AA 0A 29 06 00 8F，回传以 FF 开头、不少于 33 字节，
 * 双字节数值高位在前
 */
public class BluetoothWeight extends BluetoothSppDriver {
	private static final byte[] COMMAND_BELTER_TZ = { (byte) 0xAA, 0x0A, 0x29, 0x06, 0x00, (byte) 0x8F };

	private final OnWeightBack mcallback;

	public interface OnWeightBack {
		public void onBlueToothWeightBack(String json);
	}

	public BluetoothWeight(Context context, OnWeightBack callback, String name, String address) {
		super(context, name, address);
		this.mcallback = callback;
	}

	/**
	 * 读取一次体重
	 */
	public void bluetoothWeight() {
		connect();
	}

	@Override
	protected byte[] command() {
		return COMMAND_BELTER_TZ;
	}

	@Override
	protected Object parse(byte[] b, int length) {
		// Fixed offsets are read from the buffer start. A reply counts only when byte 0 is 0xFF
		// and at least 33 bytes have arrived, because word(b, 31) reads index 32. Otherwise null
		// keeps reading.
		if (length < 33 || b[0] != (byte) 0xFF) {
			return null;
		}
		Weight item = new Weight();
		item.setHeight(String.valueOf(b[15] & 0xFF));
		// For example, bytes 02 BC give 700, printed as "70.0". Locale.US forces a dot as the
		// decimal separator.
		item.setWeight(String.format(Locale.US, "%.1f", word(b, 17) / 10.0f));
		item.setFat(String.valueOf(word(b, 19)));
		item.setBoneMass(String.valueOf(b[21] & 0xFF));
		item.setMuscle(String.valueOf(word(b, 22)));
		item.setVisceralFat(String.valueOf(b[24] & 0xFF));
		item.setBodyImpedance(String.valueOf(word(b, 25)));
		item.setBmi(String.valueOf(word(b, 27)));
		item.setMoisture(String.valueOf(word(b, 29)));
		item.setKcal(String.valueOf(word(b, 31)));
		return item;
	}

	/**
	 * High byte first: 01 2C gives 1 * 256 + 44 = 300.
	 */
	private static int word(byte[] b, int i) {
		return (b[i] & 0xFF) * 256 + (b[i + 1] & 0xFF);
	}

	@Override
	protected void deliver(String json) {
		if (mcallback != null) {
			mcallback.onBlueToothWeightBack(json);
		}
	}
}
