/*
 * Holds one hospital's identifiers and the list of departments for same-day registration. The
 * department list can be set directly or parsed from a JSONArray through JsonUtils.parseList into
 * DayRegistrationDeptBean items. Reads of an unset list return an empty one.
 */
package com.dalroro.healthy.bean;

import com.dalroro.android.common.utils.UnsupportedTypeException;
import com.dalroro.android.common.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DayRegistrationDeptAndDoctorBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after compatible
	 * changes, as long as this value stays the same.
	 */
	private static final long serialVersionUID = -4279734205949006514L;

	public String hosid;
	public String hosname;
	public String organizcode;
	private List<DayRegistrationDeptBean> todayDept;

	public List<DayRegistrationDeptBean> getTodayDept() {
		// The fresh empty list is not stored in todayDept, so adding to the returned list while
		// the field is null changes nothing in the bean.
		if (todayDept == null)
			return new ArrayList<DayRegistrationDeptBean>();
		return todayDept;
	}

	public void setTodayDept(List<DayRegistrationDeptBean> todayDept) {
		this.todayDept = todayDept;
	}

	/**
	 * If JsonUtils.parseList throws UnsupportedTypeException, the trace is printed and todayDept becomes null,
	 * which getTodayDept then reports as empty.
	 */
	public void setTodayDept(JSONArray jsonArray) {
		ArrayList list = null;
		try {
			list = JsonUtils.parseList(jsonArray, DayRegistrationDeptBean.class);
		} catch (UnsupportedTypeException e) {
			e.printStackTrace();
		}
		this.todayDept = list;
	}
}
