/*
 * Checked exception for failed database operations, carrying a message and optionally the
 * underlying cause.
 */
package com.dalroro.android.common.dao;

/**
 * 数据库操作异常
 *
 */
public class DaoException extends Exception {

	private static final long serialVersionUID = 1L;

	public DaoException(String message) {
		super(message);
	}

	public DaoException(String message, Throwable cause) {
		super(message, cause);
	}
}
