/*
 * Serializable service group with two ServiceItemBean lists parsed from JSON arrays, a category
 * and a selection flag. getDoctorServices is the read path for both lists, because it falls back
 * to the resident list whenever the doctor list is missing or empty.
 */
package com.dalroro.healthy.bean;

import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.UnsupportedTypeException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ServiceBean implements Serializable {

	private static final long serialVersionUID = -3220967099422803189L;

	private List<ServiceItemBean> residentServices;

	private List<ServiceItemBean> doctorServices;

	public CategoryBean category;

	public boolean selected;

	public List<ServiceItemBean> getDoctorServices() {
		// Example: if doctorServices is empty and residentServices holds 3 items, the 3 resident
		// items are returned; if both are null, the result is null.
		return doctorServices == null || doctorServices.size() < 1 ? residentServices : doctorServices;
	}

	public void setDoctorServices(List<ServiceItemBean> doctorServices) {
		this.doctorServices = doctorServices;
	}

	public void setDoctorServices(JSONArray doctorServices) {
		ArrayList list = null;
		// On UnsupportedTypeException the trace is printed and null is stored, replacing any
		// earlier list.
		try {
			list = JsonUtils.parseList(doctorServices, ServiceItemBean.class);
		} catch (UnsupportedTypeException e) {
			e.printStackTrace();
		}
		this.doctorServices = list;
	}

	/**
	 * There is no getter for residentServices; it is read only through the fallback in
	 * getDoctorServices.
	 */
	public void setResidentServices(JSONArray residentServices) {
		ArrayList list = null;
		try {
			list = JsonUtils.parseList(residentServices, ServiceItemBean.class);
		} catch (UnsupportedTypeException e) {
			e.printStackTrace();
		}
		this.residentServices = list;
	}



	/**
	 * Nested serializable category descriptor with a numeric id, code, title and crowd fields.
	 */
	public static class CategoryBean implements Serializable {

		private static final long serialVersionUID = 4426040102013572359L;

		public long id;
		public String code;
		public String title;
		public String crowd;
		public String crowd_title;


	}

}
