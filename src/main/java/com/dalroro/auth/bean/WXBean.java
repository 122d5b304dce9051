/*
 * Token exchange result that WXBind.onComplete hands to the waiting login listener.
 */
package com.dalroro.auth.bean;

/**
 * 微信授权换取的 access_token 结果（sns/oauth2/access_token 的返回）
 */
public class WXBean {
	public String access_token;
	public String expires_in;
	public String refresh_token;
	public String openid;
	public String scope;
	public String unionid;
}
