/*
 * Describes a hospital with address, API type, area, ID, name, status, organization code, rule,
 * short name, special, phone and website, each in a private field with a plain getter and setter.
 * It extends AbsObject and matches MedHospitalBean field for field, except that it also carries
 * orgCode and declares no serialVersionUID.
 */
package com.dalroro.healthy.bean;

public class Hospital extends AbsObject{
	private String address;
	private String apiType;
	private String areaName;
	/**
	 * A String here, while HospitalBean keeps its ID as a long.
	 */
	private String hosId;
	private String hosName;
	/**
	 * The only int field; every other field in this class is a String.
	 */
	private int hosStatus;
	private String orgCode;
	private String rule;
	private String shortName;
	private String special;
	private String tel;
	private String website;
	public String getAddress() {
		return address;
	}
	public String getApiType() {
		return apiType;
	}
	public String getAreaName() {
		return areaName;
	}
	public String getHosId() {
		return hosId;
	}
	public String getHosName() {
		return hosName;
	}
	public int getHosStatus() {
		return hosStatus;
	}
	public String getOrgCode() {
		return orgCode;
	}
	public String getRule() {
		return rule;
	}
	public String getShortName() {
		return shortName;
	}
	public String getSpecial() {
		return special;
	}
	public String getTel() {
		return tel;
	}
	public String getWebsite() {
		return website;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setApiType(String apiType) {
		this.apiType = apiType;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public void setHosId(String hosId) {
		this.hosId = hosId;
	}
	public void setHosName(String hosName) {
		this.hosName = hosName;
	}
	public void setHosStatus(int hosStatus) {
		this.hosStatus = hosStatus;
	}
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
	public void setRule(String rule) {
		this.rule = rule;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public void setSpecial(String special) {
		this.special = special;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
}
