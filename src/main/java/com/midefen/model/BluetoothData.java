/*
 * Envelope that the serial-port driver serializes for every status and result. In the shown code
 * data is null for every code except 0.
 */
package com.midefen.model;

/**
 * 蓝牙设备返回数据：code 0 为测量结果，负数为连接状态
 */
public class BluetoothData<T> {
	private int code;
	private String message;
	private T data;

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

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
