/*
 * Pairs a request string with a numeric pid.
 */
package com.dalroro.healthy.bean;

public class PayRequestBean {
	public String request;
	public long pid;
}
