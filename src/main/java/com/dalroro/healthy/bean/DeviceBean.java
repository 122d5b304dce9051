/*
 * Serializable record of public device fields with no accessors. The long and int fields default
 * to 0 and the strings to null until assigned.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class DeviceBean implements Serializable {

	public long id;
	public String name;
	public String realname;
	public String mobile;
	public String imei;
	/** 设备类型 */
	public int type;
	public long ecn;
	public String created;
}
