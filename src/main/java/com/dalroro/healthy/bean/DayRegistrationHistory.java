/*
 * Serializable record of public fields for one history entry: a long id that defaults to 0, and
 * strings for names, time and url that stay null until assigned and are never formatted here.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

/**
 * 当日挂号历史记录
 */
public class DayRegistrationHistory implements Serializable {

	private static final long serialVersionUID = 1052256737106055569L;
	public long id;
	public String hosname;
	public String deptname;
	public String doctorname;
	public String registertime;
	public String url;
}
