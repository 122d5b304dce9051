/*
 * Serializable data holder for a bookable doctor: ids, name, department, job title, a begin and
 * end time, and hasRes.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class AppointmentDoctorBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public long id;

	public String docName; // 医生名字，需要显示
	public String deptName;// 科室，需要显示
	public String jobTitle;

	public String begin_time;
	public String end_time;
	public int hasRes;
	public long deptid;

}
