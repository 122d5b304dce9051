/*
 * Classic-Bluetooth ID card reader driver. command() always returns the same find, select and read
 * sequence. parse walks the length-prefixed reply frames until one is long enough to hold the
 * 256-byte text block, and decode slices that UTF-16LE text into the fixed-width fields of a
 * PersonalInformation.
 */
package com.midefen.equipment;

import android.content.Context;

import com.midefen.model.PersonalInformation;
import com.midefen.utils.Cvr100b;

import java.io.UnsupportedEncodingException;

/**
 * 经典蓝牙身份证阅读器（CVR-100B）：依次发送寻卡、选卡、读卡指令，读卡回传帧中 256 字节文字信息为 UTF-16LE，
 * 依次为姓名 15、性别 1、民族 2、出生日期 8、地址 35、身份号码 18、签发机关 15、有效期起 8、有效期止 8 个字
 */
public class BluetoothIDCard extends BluetoothSppDriver {
	private static final byte[] COMMAND_READ = {
			// 寻卡
			(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x03, (byte) 0x20, (byte) 0x01, (byte) 0x22,
			// 选卡
			(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x03, (byte) 0x20, (byte) 0x02, (byte) 0x21,
			// 读卡
			(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x03, (byte) 0x30, (byte) 0x01, (byte) 0x32 };
	private static final int TEXT_LENGTH = 256;

	private final OnIDCardBack mcallback;

	public interface OnIDCardBack {
		public void onBlueToothIDCardSet(String json);
	}

	public BluetoothIDCard(Context context, OnIDCardBack callback, String name, String address) {
		super(context, name, address);
		this.mcallback = callback;
	}

	/**
	 * 读取一次身份证
	 */
	public void bluetoothCard() {
		connect();
	}

	@Override
	protected byte[] command() {
		return COMMAND_READ;
	}

	@Override
	protected Object parse(byte[] b, int length) {
		int i = 0;
		// A frame has the five-byte header AA AA AA 96 69 and then a two-byte big-endian length,
		// so 7 bytes are needed to read it.
		while (i + 7 <= length) {
			if (!(b[i] == (byte) 0xAA && b[i + 1] == (byte) 0xAA && b[i + 2] == (byte) 0xAA && b[i + 3] == (byte) 0x96
					&& b[i + 4] == (byte) 0x69)) {
				i++;
				continue;
			}
			// Seven header bytes plus the stated length: length bytes 0x05 0x08 = 1288 give a
			// 1295-byte frame.
			int frame = 7 + ((b[i + 5] & 0xFF) << 8) + (b[i + 6] & 0xFF);
			// A frame that runs past the received bytes means the reply is incomplete.
			if (i + frame > length) {
				return null;
			}
			// Shorter frames, such as the find and select replies, are skipped whole; from 270
			// bytes up, the text at offset 13 or 14 plus 256 bytes always fits inside the frame.
			if (frame >= 14 + TEXT_LENGTH) {
				// The text starts at 13 bytes in when the byte at i + 8 is 0x90, and at 14
				// otherwise.
				return decode(b, i + (b[i + 8] == (byte) 0x90 ? 13 : 14));
			}
			i += frame;
		}
		return null;
	}

	private static PersonalInformation decode(byte[] b, int offset) {
		String text;
		try {
			// 256 bytes give 128 characters, of which the first 110 are used below.
			text = new String(b, offset, TEXT_LENGTH, "UTF-16LE");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		PersonalInformation info = new PersonalInformation();
		info.setName(text.substring(0, 15).trim());
		String sex = text.substring(15, 16);
		// Only codes "1" and "2" are mapped; any other character gives an empty sex.
		info.setSex("1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "");
		try {
			// The two-digit nation code is parsed as an integer for Cvr100b.decodeNation;
			// non-digits give an empty nation.
			info.setNation(new Cvr100b().decodeNation(Integer.parseInt(text.substring(16, 18))));
		} catch (NumberFormatException e) {
			info.setNation("");
		}
		info.setBirthday(text.substring(18, 26));
		info.setAddress(text.substring(26, 61).trim());
		info.setIdcard(text.substring(61, 79).trim());
		info.setDepartment(text.substring(79, 94).trim());
		info.setStartDate(text.substring(94, 102));
		info.setEndDate(text.substring(102, 110).trim());
		return info;
	}

	@Override
	protected void deliver(String json) {
		if (mcallback != null) {
			mcallback.onBlueToothIDCardSet(json);
		}
	}
}
