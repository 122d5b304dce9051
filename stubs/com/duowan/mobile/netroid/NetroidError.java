/*
 * 替身：代替 Netroid 库（com.duowan.mobile.netroid）的 NetroidError：请求失败的原因。
 */
package com.duowan.mobile.netroid;

/**
 * Carries only a message or cause, while Netroid's also holds a network response.
 */
public class NetroidError extends Exception {

	private static final long serialVersionUID = 1L;

	public NetroidError(String message) {
		super(message);
	}

	public NetroidError(Throwable cause) {
		super(cause);
	}
}
