/*
 * One device model matched during registration: model id, Bluetooth name, a role code and the
 * device type. All are strings with no validation.
 */
package com.midefen.model;

/**
 * 注册时匹配到的设备型号
 */
public class BluetoothRegisterHttp {
	private String id;// 型号id
	private String btcode;// 蓝牙名称
	private String bttype;// 1 服务端 2 客户端
	private String dvtype;// 设备类型

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBtcode() {
		return btcode;
	}

	public void setBtcode(String btcode) {
		this.btcode = btcode;
	}

	public String getBttype() {
		return bttype;
	}

	public void setBttype(String bttype) {
		this.bttype = bttype;
	}

	public String getDvtype() {
		return dvtype;
	}

	public void setDvtype(String dvtype) {
		this.dvtype = dvtype;
	}
}
