/*
 * Drives a classic-Bluetooth pulse oximeter through the shared serial-port driver. The base class
 * connects, sends command() once, and passes the growing read buffer to parse until a Spo2 comes
 * back. The resulting JSON goes to the OnSpo2Back callback.
 */
package com.midefen.equipment;

import android.content.Context;

import com.midefen.model.Spo2;

/**
 * 经典蓝牙血氧仪：参数帧为 00 脉率 血氧 80；或 AA 55 0F 协议（先发"使能发参数"指令，参数包第 4 字节为 01，其后为血氧、脉率）
 */
public class BluetoothSpo2 extends BluetoothSppDriver {
	private static final byte[] COMMAND_PARAM_ON = { (byte) 0xAA, (byte) 0x55, (byte) 0x0F, (byte) 0x03, (byte) 0x84, (byte) 0x01,
			(byte) 0x68 };

	private final OnSpo2Back mcallback;

	public interface OnSpo2Back {
		public void onBlueToothSpo2Back(String json);
	}

	public BluetoothSpo2(Context context, OnSpo2Back callback, String name, String address) {
		super(context, name, address);
		this.mcallback = callback;
	}

	public void onSpo2Create() {
		connect();
	}

	public void onSpo2Destroy() {
		destroy();
	}

	@Override
	protected byte[] command() {
		return COMMAND_PARAM_ON;
	}

	@Override
	protected Object parse(byte[] buffer, int length) {
		// The bound i + 7 <= length keeps i + 6 within the bytes read. A header-marked frame
		// anywhere in the buffer wins over the four-byte layout, even when a four-byte frame
		// appears earlier.
		for (int i = 0; i + 7 <= length; i++) {
			if (buffer[i] == (byte) 0xAA && buffer[i + 1] == (byte) 0x55 && buffer[i + 2] == (byte) 0x0F
					&& buffer[i + 4] == (byte) 0x01) {
				// In this layout saturation comes before pulse, the reverse of the four-byte
				// layout.
				return newSpo2(buffer[i + 5] & 0xFF, buffer[i + 6] & 0xFF);
			}
		}
		// For example, bytes 00 48 62 80 give pulse 0x48 = 72 and saturation 0x62 = 98.
		for (int i = 0; i + 4 <= length; i++) {
			if (buffer[i] == 0x00 && buffer[i + 3] == (byte) 0x80) {
				int pulse = buffer[i + 1] & 0xFF;
				int spo2 = buffer[i + 2] & 0xFF;
				// 手指未放入时血氧为 0 或超出范围，继续等待
				if (spo2 > 0 && spo2 <= 100 && pulse > 0) {
					return newSpo2(spo2, pulse);
				}
			}
		}
		// Returning null makes the base read loop keep reading and call parse again with more
		// bytes.
		return null;
	}

	private static Spo2 newSpo2(int spo2, int pulse) {
		Spo2 data = new Spo2();
		data.setSpo2(String.valueOf(spo2));
		data.setPulse(String.valueOf(pulse));
		return data;
	}

	@Override
	protected void deliver(String json) {
		if (mcallback != null) {
			mcallback.onBlueToothSpo2Back(json);
		}
	}
}
