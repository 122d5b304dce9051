/*
 * Plain holder for a blood pressure reading: systolic, diastolic and pulse, each stored as a
 * string with no range checks.
 */
package com.midefen.model;

/**
 * 血压数据
 */
public class BP {
	private String sbp;// 收缩压
	private String dbp;// 舒张压
	private String pulse;// 脉搏

	public String getSbp() {
		return sbp;
	}

	public void setSbp(String sbp) {
		this.sbp = sbp;
	}

	public String getDbp() {
		return dbp;
	}

	public void setDbp(String dbp) {
		this.dbp = dbp;
	}

	public String getPulse() {
		return pulse;
	}

	public void setPulse(String pulse) {
		this.pulse = pulse;
	}
}
