/*
 * Plain holder for one blood glucose value, stored as a string.
 */
package com.midefen.model;

/**
 * 血糖数据
 */
public class BG {
	private String bg;// 血糖值 mmol/L

	public String getBg() {
		return bg;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}
}
