/*
 * Holds one bookable time point in a schedule: its id, its clock time and its sort sequence, all
 * as strings.
 */
package com.dalroro.healthy.bean;

public class AppointmentDoctorSchedulePointBean {

	// {"pointId":"1","schTime":"08:00","seq":"01"}
	public String pointId; // 可预约的时间点Id
	public String schTime; // 可预约的时间点，如08:05
	public String seq;  //可预约的时间点的排序列
}
