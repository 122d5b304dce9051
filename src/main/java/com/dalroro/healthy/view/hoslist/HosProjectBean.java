/*
 * One cost item, all fields kept as strings, filled by JsonUtils.parseList from the fymx array.
 */
package com.dalroro.healthy.view.hoslist;

import java.io.Serializable;

public class HosProjectBean implements Serializable {
	private static final long serialVersionUID = 1853740857940146052L;
	public String xmlbbm;//项目类别编码
	public String xmlb;//项目类别
	public String dj;//单价
	public String sl;//数量
	public String je;//金额
}
