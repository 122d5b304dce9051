/*
 * Plain holder that SinaWeiboBind.checkWeiboBundle fills from the authorization bundle.
 */
package com.dalroro.auth.bean;

/**
 * 微博授权返回的信息；erroeCode 不为空表示授权失败
 */
public class SinaWeiboBean {
	public String uid;
	public String token;
	public String erroeCode;
}
