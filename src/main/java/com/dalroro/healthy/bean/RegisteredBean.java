/*
 * Describes a registration entry: its type, signed flag, hospital and department, address, doctor
 * fields and time. It can nest a signed doctor of the same type and a list of clinics, so a single
 * bean can hold a small tree.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;
import java.util.List;

public class RegisteredBean implements Serializable{

	private static final long serialVersionUID = 1L;

	public int type;
	public int signed;
	/**
	 * Uses the same type, so a signed doctor carries every field a registration has.
	 */
	public RegisteredBean signeddoctor;
	public String hosid;
	public String hosname;
	public String deptid;
	public String deptname;
	public String isdndrty;
	public List<RegisteredBean> clinics;
	public String address;
	public String docicon;
	public String organizecode;
	public String doctorid;
	private String docname;
	public String doctorname;
	public String registertime;
	private String deaprtname;
	
	public String getDeaprtname() {
		return deaprtname;
	}
	
	public String getDocname() {
		return docname;
	}

	public void setDeaprtname(String deaprtname) {
		this.deptname = deaprtname;
	}

	public void setDocname(String docname) {
		this.doctorname = docname;
	}

	@Override
	public String toString() {
		return "RegisteredBean [type=" + type + ", signed=" + signed
				+ ", signeddoctor=" + signeddoctor + ", hosid=" + hosid
				+ ", hosname=" + hosname + ", deptid=" + deptid + ", deptname="
				+ deptname + ", isdndrty=" + isdndrty + ", clinics=" + clinics
				+ ", address=" + address + "]";
	}


}
