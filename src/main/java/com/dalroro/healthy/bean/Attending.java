/*
 * Describes one medical staff member, with validity state, name, doctor level, birth date, staff
 * code, department code and staff type, all as private strings behind getters and setters. It
 * extends AbsObject for sorting, but none of these setters fill the inherited NoName or
 * sortLetters. Callers that sort these entries must therefore set those two fields themselves.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class Attending extends AbsObject implements Serializable  {
	private String VALIDSTATE;//医护人员有效状态 1:有效，0：无效
	private String EMPLNAME;//医护人员姓名
	private String DOCLEVEL;//人员医生级别
	private String BRITH;//人员出生年月日
	private String EMPLCODE;//医护人员工号
	private String DEPTCODE;//医护人员所属科室
	private String EMPLTYPE;//人员类别
	public String getBRITH() {
		return BRITH;
	}
	public String getDEPTCODE() {
		return DEPTCODE;
	}
	public String getDOCLEVEL() {
		return DOCLEVEL;
	}
	public String getEMPLCODE() {
		return EMPLCODE;
	}
	public String getEMPLNAME() {
		return EMPLNAME;
	}
	public String getEMPLTYPE() {
		return EMPLTYPE;
	}
	public String getVALIDSTATE() {
		return VALIDSTATE;
	}
	public void setBRITH(String bRITH) {
		BRITH = bRITH;
	}
	public void setDEPTCODE(String dEPTCODE) {
		DEPTCODE = dEPTCODE;
	}
	public void setDOCLEVEL(String dOCLEVEL) {
		DOCLEVEL = dOCLEVEL;
	}
	public void setEMPLCODE(String eMPLCODE) {
		EMPLCODE = eMPLCODE;
	}
	public void setEMPLNAME(String eMPLNAME) {
		EMPLNAME = eMPLNAME;
	}
	public void setEMPLTYPE(String eMPLTYPE) {
		EMPLTYPE = eMPLTYPE;
	}
	public void setVALIDSTATE(String vALIDSTATE) {
		VALIDSTATE = vALIDSTATE;
	}
	

}
