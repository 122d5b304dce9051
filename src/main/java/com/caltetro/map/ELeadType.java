/*
 * Maps each lead type to a fixed int code through getVaule; the only constant is 0.
 */
package com.caltetro.map;

/**
 * 心电导联方式，通过桥接Intent以int传递
 */
public enum ELeadType {
	/** 手握导联 */
	LEAD_TYPE_HAND(0);

	private final int vaule;

	ELeadType(int vaule) {
		this.vaule = vaule;
	}

	public int getVaule() {
		return vaule;
	}
}
