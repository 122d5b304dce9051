/*
 * Maps each diagnosis status to a fixed int code, read through getVaule; the only constant holds
 * 0.
 */
package com.caltetro.map;

/**
 * 心电记录的诊断状态，通过桥接Intent以int传递
 */
public enum EECGStatus {
	/** 等待诊断 */
	STATUS_DIAGNOSIS_WAITING(0);

	private final int vaule;

	EECGStatus(int vaule) {
		this.vaule = vaule;
	}

	public int getVaule() {
		return vaule;
	}
}
