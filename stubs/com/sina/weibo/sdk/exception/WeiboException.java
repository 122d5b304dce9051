/*
 * 替身：代替新浪微博 SDK 的 WeiboException：授权或请求出错。
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
