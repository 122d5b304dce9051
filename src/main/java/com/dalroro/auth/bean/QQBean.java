/*
 * Plain holder for a QQ login result, with every field kept as a string.
 */
package com.dalroro.auth.bean;

/**
 * QQ 登录成功返回的授权信息
 */
public class QQBean {
	public String openid;
	public String access_token;
	public String expires_in;
}
