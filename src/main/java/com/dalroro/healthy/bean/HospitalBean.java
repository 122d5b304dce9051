/*
 * Holds a hospital summary in public fields: a numeric ID, full and short names, type, area,
 * grade, phone, address and picture.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class HospitalBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public String hosName; // 医院名称
	public String shortName;
	public String typeName; // 类型
	public String areaName; // 区域
	public String grade; // 等级
	public String tel; // 电话
	public String address; // 地址
	public String picture; // 照片

	/**
	 * Assigns each argument to the field of the same name; the no-argument constructor leaves
	 * every field at 0 or null.
	 */
	public HospitalBean(long id, String hosName, String shortName, String typeName, String areaName,
			String grade, String tel, String address, String picture) {
		super();
		this.id = id;
		this.hosName = hosName;
		this.shortName = shortName;
		this.typeName = typeName;
		this.areaName = areaName;
		this.grade = grade;
		this.tel = tel;
		this.address = address;
		this.picture = picture;
	}

	public HospitalBean() {
	}

}
