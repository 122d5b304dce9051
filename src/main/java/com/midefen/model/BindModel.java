/*
 * One device model the platform supports: its Bluetooth name and an integer device type code.
 */
package com.midefen.model;

/**
 * 平台支持的蓝牙设备型号
 */
public class BindModel {
	private String btcode;// 蓝牙名称
	private int dvtype;// 设备类型

	public String getBtcode() {
		return btcode;
	}

	public void setBtcode(String btcode) {
		this.btcode = btcode;
	}

	public int getDvtype() {
		return dvtype;
	}

	public void setDvtype(int dvtype) {
		this.dvtype = dvtype;
	}
}
