/*
 * Holds an error code, an error message and the content returned from a call.
 */
package com.dalroro.healthy.bean;

public class RecoBean {
	public long errcode;	
	public String errmsg;
	public String content;
}
