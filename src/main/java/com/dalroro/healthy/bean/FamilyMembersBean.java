/*
 * Holds one family member's profile, contact, identity card, region and account fields, with
 * helpers for an effective member ID and a sex label. The private mid is set only from a string
 * through setMid, and getMid falls back to the public id while mid is 0.
 */
package com.dalroro.healthy.bean;

import com.dalroro.healthy.utils.AppConstant;

import java.io.Serializable;

public class FamilyMembersBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public String title;
	public String avatar;
	public int sex;
	public String appellation;
	public long ecn;
	public int age;
	public String mobile;
	public String idcard;
	public String residence;
	public String address;
	public int state;
	public String content;
	public String doctor;
	public String insuranceplace;
	public String ehr_sn;
	public String qrcode;
	public String country;
	public int country_id;
	public String province;
	public int province_id;
	public String city;
	public int city_id;
	public String district;
	public int district_id;
	public String town;
	public int town_id;
	public String information_address;
	public String easemod_username;
	public boolean agentTitle;
	public boolean agentAvatar;
	public String agentEcn;
	public int status;
	public boolean activated;
	public int cardtype;
	/**
	 * Stays 0 until setMid parses a number; getMid reads 0 as a signal to use id instead.
	 */
	private long mid;

	public FamilyMembersBean() {
		super();
	}

	/**
	 * E.g. mid=0, id=5 gives 5; after setMid("9") it gives 9.
	 */
	public long getMid() {
		return mid == 0 ? id : mid;
	}

	/**
	 * Compares sex with AppConstant.SEX_BOY and SEX_GIRL and returns the matching label; any other
	 * value returns an empty string.
	 */
	public String getSex() {
		return sex == AppConstant.SEX_BOY ? "男" : sex == AppConstant.SEX_GIRL ? "女" : "";
	}

	/**
	 * A null or non-numeric string makes parseLong throw, and the exception is swallowed, so mid
	 * keeps its previous value.
	 */
	public void setMid(String mid) {
		try {
			this.mid = Long.parseLong(mid);
		} catch (Exception e) {
		}
	}

}
