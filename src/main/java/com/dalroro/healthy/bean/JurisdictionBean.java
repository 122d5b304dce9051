/*
 * Pairs a title with an int status; the class implements no interface.
 */
package com.dalroro.healthy.bean;

public class JurisdictionBean {
	public String title;
	public int status;
}
