/*
 * Serializable record pairing a department's id and name with a public list of RegisteredBean
 * entries, which is null until assigned.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;
import java.util.List;

public class DepartmentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String deptid;
	public String deptname;
	public List<RegisteredBean> docList;
}
