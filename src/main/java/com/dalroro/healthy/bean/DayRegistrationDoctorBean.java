/*
 * Serializable record of public string fields identifying one doctor together with its department
 * and hospital, read and written directly without accessors or checks.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

/**
 * 某科室下的医生信息
 */
public class DayRegistrationDoctorBean implements Serializable {

	private static final long serialVersionUID = 7900560838932276984L;

	public String deptid;
	public String deptname;
	public String doctorid;
	public String doctorname;
	public String hosid;
	public String hosname;
	public String organizcode;
}
