/*
 * Pairs a category string with a count, numb; IndexGridDotBean.setCgy builds lists of these from
 * JSON.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class DotCategoryBean implements Serializable {
	private static final long serialVersionUID = -7435108540706774013L;
	public String category;
	public int numb;
}
