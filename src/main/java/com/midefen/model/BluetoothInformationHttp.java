/*
 * Record of one bound device, every field a string. BluetoothLoopDialog reads a JSON list of these
 * from the bluetooth_device cache key. There dvtype is parsed to an int, and a null or non-numeric
 * value falls back to 0.
 */
package com.midefen.model;

/**
 * 本机绑定的蓝牙设备
 */
public class BluetoothInformationHttp {
	private String btcode;// 蓝牙名称
	private String deviceaddress;// 蓝牙地址
	private String bind;// 0 低功耗(4.0) 1 经典蓝牙
	private String dvtype;// 设备类型
	private String model;// 型号
	private String type;// 连接方式

	public String getBtcode() {
		return btcode;
	}

	public void setBtcode(String btcode) {
		this.btcode = btcode;
	}

	public String getDeviceaddress() {
		return deviceaddress;
	}

	public void setDeviceaddress(String deviceaddress) {
		this.deviceaddress = deviceaddress;
	}

	public String getBind() {
		return bind;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public String getDvtype() {
		return dvtype;
	}

	public void setDvtype(String dvtype) {
		this.dvtype = dvtype;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
