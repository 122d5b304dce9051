/*
 * Pairs an int with a string. A constructor can set both at once, or the no-arg constructor leaves
 * the int at 0 and the string null until the setters are called.
 */
package com.dalroro.healthy.bean;

public class DetectingHealth {

	/**
	 * Leaves image at 0 and shuju at null, so readers must allow for both defaults.
	 */
	public DetectingHealth() {
		super();
	}

	public DetectingHealth(int image, String shuju) {
		super();
		this.image = image;
		this.shuju = shuju;
	}

	private int image;//这是图片
	private String shuju;//这是数据

	public int getImage() {
		return image;
	}

	public String getShuju() {
		return shuju;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public void setShuju(String shuju) {
		this.shuju = shuju;
	}

}
