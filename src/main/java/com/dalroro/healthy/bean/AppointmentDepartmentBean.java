/*
 * Serializable description of a department that can be booked, tied to its hospital by id and
 * name, with the department name's pinyin initial.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class AppointmentDepartmentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public long id;
	public String deptName;
	public long hosId;
	public String hosName;
	// 科室名对应的拼音首字母
	public String pinyin;

	public AppointmentDepartmentBean() {
		super();
	}

	/**
	 * The id parameter is a boxed Long and is unboxed on assignment, so passing null throws a
	 * NullPointerException.
	 */
	public AppointmentDepartmentBean(Long id, String deptName, long hosId,
			String hosName, String pinyin) {
		super();
		this.id = id;
		this.deptName = deptName;
		this.hosId = hosId;
		this.hosName = hosName;
		this.pinyin = pinyin;
	}

}
