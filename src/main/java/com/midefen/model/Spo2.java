/*
 * Result built by BluetoothSpo2.parse, holding saturation and pulse as decimal strings.
 */
package com.midefen.model;

/**
 * 血氧数据
 */
public class Spo2 {
	private String spo2;// 血氧饱和度
	private String pulse;// 脉率

	public String getSpo2() {
		return spo2;
	}

	public void setSpo2(String spo2) {
		this.spo2 = spo2;
	}

	public String getPulse() {
		return pulse;
	}

	public void setPulse(String pulse) {
		this.pulse = pulse;
	}
}
