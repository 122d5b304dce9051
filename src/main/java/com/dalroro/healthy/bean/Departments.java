/*
 * Holds one department record in five string fields whose names are upper case, exposed through
 * getters and setters that use the same upper-case names. It extends AbsObject, declares
 * Serializable with a fixed serialVersionUID, and does no validation or conversion.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class Departments extends AbsObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Field names are upper case while the setter parameters are camel case, so the setters assign
	 * through this. and never see a clash between the two names.
	 */
	private String BRANCH;
	private String DEPTCODE;
	private String DEPTNAME;
	private String DEPTTYPE;
	private String VALIDSTATE;

	public String getBRANCH() {
		return this.BRANCH;
	}

	public String getDEPTCODE() {
		return this.DEPTCODE;
	}

	public String getDEPTNAME() {
		return this.DEPTNAME;
	}

	public String getDEPTTYPE() {
		return this.DEPTTYPE;
	}

	public String getVALIDSTATE() {
		return this.VALIDSTATE;
	}

	public void setBRANCH(String branch) {
		this.BRANCH = branch;
	}

	public void setDEPTCODE(String deptCode) {
		this.DEPTCODE = deptCode;
	}

	public void setDEPTNAME(String deptName) {
		this.DEPTNAME = deptName;
	}

	public void setDEPTTYPE(String deptType) {
		this.DEPTTYPE = deptType;
	}

	public void setVALIDSTATE(String validState) {
		this.VALIDSTATE = validState;
	}
}
