/*
 * Classic-Bluetooth glucose meter driver on BluetoothSppDriver whose protocol is chosen by device
 * name. The name decides both what command() returns (nothing for HC-601B) and how parse reads the
 * reply. Every result becomes a BG formatted to one decimal and is passed as JSON to the callback.
 */
package com.midefen.equipment;

import android.content.Context;

import com.midefen.model.BG;

import java.util.Locale;

/**
 * 经典蓝牙血糖仪：WL-1 协议（指令 "SN" 08 00 04 01 "SINOF"，回传帧第 5 字节为 4 时第 11、12 字节为血糖值×10），
 * 名称含 HC-601B 的按其 11 字节帧（第 6、7 字节为 mg/dL）
 */
public class BluetoothBG extends BluetoothSppDriver {
	private static final byte[] COMMAND_WL1 = { (byte) 0x53, (byte) 0x4E, (byte) 0x08, (byte) 0x00, (byte) 0x04, (byte) 0x01,
			(byte) 0x53, (byte) 0x49, (byte) 0x4E, (byte) 0x4F, (byte) 0x46 };

	private final OnBGBack mcallback;

	public interface OnBGBack {
		public void onBlueToothBGBack(String json);
	}

	public BluetoothBG(Context context, OnBGBack callback, String name, String address) {
		super(context, name, address);
		this.mcallback = callback;
	}

	public void onBGCreate() {
		connect();
	}

	public void onBGDestroy() {
		destroy();
	}

	/**
	 * A substring match on the name; a null name falls back to the WL-1 protocol.
	 */
	private boolean isHC() {
		return deviceName != null && deviceName.contains("HC-601B");
	}

	@Override
	protected byte[] command() {
		return isHC() ? null : COMMAND_WL1;
	}

	@Override
	protected Object parse(byte[] buffer, int length) {
		if (isHC()) {
			if (length < 11) {
				return null;
			}
			// HC frames are read at fixed offsets from the start of the buffer as a big-endian
			// mg/dL value, then divided by 18: bytes 0x00 0x6C = 108 give 6.0.
			int mg = ((buffer[6] & 0xFF) << 8) + (buffer[7] & 0xFF);
			return newBG(mg / 18.0);
		}
		// The bound keeps buffer[i + 12] in range; bytes 0x00 0x3D at i + 11 and i + 12 give 61 /
		// 10.0 = "6.1".
		for (int i = 0; i + 13 <= length; i++) {
			if (buffer[i] == (byte) 0x53 && buffer[i + 1] == (byte) 0x4E && buffer[i + 5] == 4) {
				return newBG((((buffer[i + 11] & 0xFF) << 8) + (buffer[i + 12] & 0xFF)) / 10.0);
			}
		}
		return null;
	}

	private static BG newBG(double value) {
		BG bg = new BG();
		bg.setBg(String.format(Locale.US, "%.1f", value));
		return bg;
	}

	@Override
	protected void deliver(String json) {
		if (mcallback != null) {
			mcallback.onBlueToothBGBack(json);
		}
	}
}
