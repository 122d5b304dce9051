/*
 * Holds one department's identifiers and its doctors. The doctor list can be set directly or
 * parsed from a JSONArray through JsonUtils.parseList into DayRegistrationDoctorBean items, and a
 * null list reads back as empty.
 */
package com.dalroro.healthy.bean;

import com.dalroro.android.common.utils.UnsupportedTypeException;
import com.dalroro.android.common.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 科室相关信息
 */
public class DayRegistrationDeptBean implements Serializable {

	private static final long serialVersionUID = 6044168127625165184L;

	public String deptid;
	public String deptname;
	public String hosid;
	public String hosname;
	public String organizcode;
	
	private List<DayRegistrationDoctorBean> doctors;

	public List<DayRegistrationDoctorBean> getDoctors() {
		// The returned empty list is a new object each time and is not stored, so additions to it
		// are lost while doctors is null.
		if (doctors == null)
			return new ArrayList<DayRegistrationDoctorBean>();
		return doctors;
	}

	public void setDoctors(List<DayRegistrationDoctorBean> doctors) {
		this.doctors = doctors;
	}

	/**
	 * If JsonUtils.parseList throws UnsupportedTypeException, the trace is printed and doctors becomes null, which
	 * getDoctors then reports as an empty list.
	 */
	public void setDoctors(JSONArray jsonArray) {
		// list starts as null so that a failed parse still overwrites any earlier doctors value
		// rather than leaving it in place.
		ArrayList list = null;
		try {
			list = JsonUtils.parseList(jsonArray, DayRegistrationDoctorBean.class);
		} catch (UnsupportedTypeException e) {
			e.printStackTrace();
		}
		this.doctors = list;
	}
}
