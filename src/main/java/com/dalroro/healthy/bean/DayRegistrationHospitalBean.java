/*
 * Serializable record of four public string fields for one hospital, with no accessors or checks;
 * each stays null until assigned.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

/**
 * 当日挂号医院信息
 */
public class DayRegistrationHospitalBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String address;
	public String hosid;
	public String hosname;
	public String organizcode;
}
