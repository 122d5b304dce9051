/*
 * Serializable, mutable pair of int width and height, set through the constructor or the public
 * fields.
 */
package com.dalroro.android.common.entity;

import java.io.Serializable;

/**
 * 宽高
 *
 */
public class Size implements Serializable {

	private static final long serialVersionUID = 1L;

	public int width;
	public int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
