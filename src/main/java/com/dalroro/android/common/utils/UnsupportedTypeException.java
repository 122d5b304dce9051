/*
 * Checked exception that carries only a message and, optionally, the cause that led to it.
 */
package com.dalroro.android.common.utils;

/**
 * JSON与对象互转时遇到不支持的类型或取值
 */
public class UnsupportedTypeException extends Exception {

	private static final long serialVersionUID = 6358236474915316502L;

	public UnsupportedTypeException(String message) {
		super(message);
	}

	public UnsupportedTypeException(String message, Throwable cause) {
		super(message, cause);
	}
}
