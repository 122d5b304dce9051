/*
 * Plain data holder for one doctor shift: the schedule id used on submit, doctor and department
 * details, availability, a shift length code, the date and the type.
 */
package com.dalroro.healthy.bean;

public class AppointmentDoctorScheduleBean {
	public String schId; // 排班ID，提交时用
	public String docName; // 医生名字，需要显示
	public String deptName;// 科室，需要显示
	/**
	 * 挂号状态（有无号）：0：无号，1-5：有无号
	 */
	public int hasRes;
	/**
	 * 班次时间（时间长短）:0：门诊4小时，可挂多个号，1：专家12小时，可挂多个号，2：门诊2小时，最多可挂1号，3：专家6小时，总共最多可挂2号
	 */
	public int timeFlag;
	public String jobTitle; // 职称
	public int gender; // 性别
	public int deptId; // 科室Id
	public int docId; // 医生Id
	public String schDate;
	public int schType;
}
