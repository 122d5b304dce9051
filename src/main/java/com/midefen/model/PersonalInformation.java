/*
 * Holds the fields of an identity card: name, sex, ethnic group, birth date, address, card number,
 * issuing authority and validity period. Every field is a plain string with no validation, so
 * dates and codes stay in whatever text form they were given.
 */
package com.midefen.model;

/**
 * 身份证信息
 */
public class PersonalInformation {
	private String name;// 姓名
	private String sex;// 性别
	private String nation;// 民族
	private String birthday;// 出生日期
	private String address;// 地址
	private String idcard;// 身份号码
	private String department;// 签发机关
	private String startDate;// 有效期起
	private String endDate;// 有效期止

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
