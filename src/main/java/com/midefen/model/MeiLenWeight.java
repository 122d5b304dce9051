/*
 * Plain holder for a weighing result: height, weight, age, fat rate, BMI, basal metabolism and two
 * classification fields, all strings. Unlike Weight it carries age and the classification fields
 * but no bone, muscle or impedance values.
 */
package com.midefen.model;

/**
 * 称重及身高体重数据
 */
public class MeiLenWeight {
	private String height;// 身高
	private String weight;// 体重
	private String age;// 年龄
	private String fat;// 脂肪率
	private String bmi;// BMI
	private String metabolism;// 基础代谢
	private String physique;// 体质
	private String bodytype;// 体型

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getFat() {
		return fat;
	}

	public void setFat(String fat) {
		this.fat = fat;
	}

	public String getBmi() {
		return bmi;
	}

	public void setBmi(String bmi) {
		this.bmi = bmi;
	}

	public String getMetabolism() {
		return metabolism;
	}

	public void setMetabolism(String metabolism) {
		this.metabolism = metabolism;
	}

	public String getPhysique() {
		return physique;
	}

	public void setPhysique(String physique) {
		this.physique = physique;
	}

	public String getBodytype() {
		return bodytype;
	}

	public void setBodytype(String bodytype) {
		this.bodytype = bodytype;
	}
}
