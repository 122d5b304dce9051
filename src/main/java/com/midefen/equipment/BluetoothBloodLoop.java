/*
 * Classic-Bluetooth blood pressure driver whose protocol is chosen by device name. commandFor and
 * parseBP are static so BluetoothBlood shares them. parseBP either decodes the HC-503B text frame
 * or scans for a binary result frame, builds a BP with systolic, diastolic and pulse strings, and
 * deliver sends its JSON to the callback.
 */
package com.midefen.equipment;

import android.content.Context;

import com.midefen.model.BP;

/**
 * 经典蓝牙血压计：倍泰协议（指令 AA 05 11 05 BB，结果帧以 05 22 或 39 22 开头），
 * 名称含 HC-503B 的按其文本协议（"A000" 后为十六进制收缩压、舒张压、脉搏）
 */
public class BluetoothBloodLoop extends BluetoothSppDriver {
	private static final byte[] COMMAND_BELTER = { (byte) 0xAA, (byte) 0x05, (byte) 0x11, (byte) 0x05, (byte) 0xBB };

	private final OnBPLoopBack mcallback;

	public interface OnBPLoopBack {
		public void onBlueToothBPLoopBack(String json);
	}

	public BluetoothBloodLoop(Context context, OnBPLoopBack callback, String name, String address) {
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
		return commandFor(deviceName);
	}

	@Override
	protected Object parse(byte[] buffer, int length) {
		return parseBP(deviceName, buffer, length);
	}

	@Override
	protected void deliver(String json) {
		if (mcallback != null) {
			mcallback.onBlueToothBPLoopBack(json);
		}
	}

	/**
	 * 倍泰血压计需先发取数指令，HC-503B 自行发送结果
	 */
	static byte[] commandFor(String name) {
		return isHC(name) ? null : COMMAND_BELTER;
	}

	private static boolean isHC(String name) {
		return name != null && name.contains("HC-503B");
	}

	/**
	 * 从收到的字节中取出一次血压结果，不完整时返回 null
	 */
	static BP parseBP(String name, byte[] buffer, int length) {
		if (isHC(name)) {
			// The bytes are decoded with the platform default charset, and at least 8 characters
			// must follow "A000".
			String text = new String(buffer, 0, length);
			int i = text.indexOf("A000");
			if (i < 0 || text.length() < i + 12) {
				return null;
			}
			i += 4;
			try {
				// Example "A0000078" + "50" + "48" gives systolic 0x0078 = 120, diastolic 0x50 =
				// 80 and pulse 0x48 = 72.
				int sbp = Integer.parseInt(text.substring(i, i + 4), 16);
				int dbp = Integer.parseInt(text.substring(i + 4, i + 6), 16);
				int pulse = Integer.parseInt(text.substring(i + 6, i + 8), 16);
				return newBP(sbp, dbp, pulse);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		// The bound i + 13 <= length keeps buffer[i + 12] inside the received bytes.
		for (int i = 0; i + 13 <= length; i++) {
			if ((buffer[i] == (byte) 0x05 || buffer[i] == (byte) 0x39) && buffer[i + 1] == (byte) 0x22) {
				// 第 9 字节最高位为心律不齐标记，其余 7 位与第 10 字节组成收缩压
				int sbp = (buffer[i + 9] & 0x7F) * 128 + (buffer[i + 10] & 0xFF);
				// Byte 9 = 0x80 and byte 10 = 0x78 give 0 * 128 + 120 = 120 with the flag dropped;
				// diastolic and pulse are single unsigned bytes.
				return newBP(sbp, buffer[i + 11] & 0xFF, buffer[i + 12] & 0xFF);
			}
		}
		return null;
	}

	private static BP newBP(int sbp, int dbp, int pulse) {
		BP bp = new BP();
		bp.setSbp(String.valueOf(sbp));
		bp.setDbp(String.valueOf(dbp));
		bp.setPulse(String.valueOf(pulse));
		return bp;
	}
}
