/*
 * Classic-Bluetooth height, weight and body-fat scale driver. parse finds a frame that starts with
 * AA and has an EE at least 22 bytes later, reads fixed offsets from i + 2 into a MeiLenWeight,
 * and deliver passes its JSON to the callback.
 */
package com.midefen.equipment;

import android.content.Context;

import com.midefen.model.MeiLenWeight;

/**
 * 经典蓝牙身高体重体脂仪（HC-301B）：帧以 AA 开头、EE 结尾，自第 2 字节起依次为身高、体重、年龄……，双字节数值低位在前
 */
public class BluetoothHC extends BluetoothSppDriver {
	private final OnHCBack mcallback;

	public interface OnHCBack {
		public void onBlueToothHCBack(String json);
	}

	public BluetoothHC(Context context, OnHCBack callback, String name, String address) {
		super(context, name, address);
		this.mcallback = callback;
	}

	public void onHCCreate() {
		connect();
	}

	public void onHCDestroy() {
		destroy();
	}

	@Override
	protected Object parse(byte[] buffer, int length) {
		// Only the first AA with 23 bytes after its start is tried; if no EE follows it, null is
		// returned without trying later AA bytes.
		for (int i = 0; i + 23 <= length; i++) {
			if (buffer[i] != (byte) 0xAA) {
				continue;
			}
			int end = -1;
			for (int j = i + 22; j < length; j++) {
				if (buffer[j] == (byte) 0xEE) {
					end = j;
					break;
				}
			}
			if (end < 0) {
				return null;
			}
			// All fields lie between r + 1 and r + 18 (i + 20), before the earliest accepted EE at
			// i + 22.
			int r = i + 2;
			MeiLenWeight item = new MeiLenWeight();
			item.setHeight(String.valueOf((float) (buffer[r + 1] & 0xFF)));
			// Weight is in tenths: 0xBC then 0x02 gives 700, so 70.0.
			item.setWeight(String.valueOf(word(buffer, r + 2) / 10f));
			item.setAge(String.valueOf(buffer[r + 4] & 0xFF));
			item.setFat(String.valueOf(word(buffer, r + 11) / 10f));
			item.setBmi(String.valueOf(word(buffer, r + 13) / 10f));
			item.setMetabolism(String.valueOf(word(buffer, r + 15)));
			item.setPhysique(String.valueOf(buffer[r + 17] & 0xFF));
			item.setBodytype(String.valueOf(buffer[r + 18] & 0xFF));
			return item;
		}
		return null;
	}

	private static int word(byte[] b, int i) {
		return (b[i] & 0xFF) + (b[i + 1] & 0xFF) * 256;
	}

	@Override
	protected void deliver(String json) {
		if (mcallback != null) {
			mcallback.onBlueToothHCBack(json);
		}
	}
}
