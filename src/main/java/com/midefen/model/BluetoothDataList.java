/*
 * List-valued counterpart of BluetoothData: the same code and message, with a list as payload for
 * replies carrying several entries.
 */
package com.midefen.model;

import java.util.List;

/**
 * 蓝牙设备列表返回数据：code 0 成功，-1 未绑定设备
 */
public class BluetoothDataList<T> {
	private int code;
	private String message;
	private List<T> data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}
}
