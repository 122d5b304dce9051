/*
 * Result built by BluetoothWeight.parse. Each field is taken from a fixed offset of the scale
 * reply and stored as a string.
 */
package com.midefen.model;

/**
 * 体重体脂数据
 */
public class Weight {
	private String height;// 身高
	/**
	 * As set by BluetoothWeight, a tenth-unit word shown with one decimal, e.g. 700 becomes
	 * "70.0".
	 */
	private String weight;// 体重
	/**
	 * As set by BluetoothWeight, an unscaled 16-bit word such as "235", as are muscle, impedance,
	 * BMI, moisture and kcal.
	 */
	private String fat;// 脂肪
	private String boneMass;// 骨量
	private String muscle;// 肌肉
	private String visceralFat;// 内脏脂肪
	private String bodyImpedance;// 人体阻抗
	private String bmi;// BMI
	private String moisture;// 水份
	private String kcal;// 基础代谢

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

	public String getFat() {
		return fat;
	}

	public void setFat(String fat) {
		this.fat = fat;
	}

	public String getBoneMass() {
		return boneMass;
	}

	public void setBoneMass(String boneMass) {
		this.boneMass = boneMass;
	}

	public String getMuscle() {
		return muscle;
	}

	public void setMuscle(String muscle) {
		this.muscle = muscle;
	}

	public String getVisceralFat() {
		return visceralFat;
	}

	public void setVisceralFat(String visceralFat) {
		this.visceralFat = visceralFat;
	}

	public String getBodyImpedance() {
		return bodyImpedance;
	}

	public void setBodyImpedance(String bodyImpedance) {
		this.bodyImpedance = bodyImpedance;
	}

	public String getBmi() {
		return bmi;
	}

	public void setBmi(String bmi) {
		this.bmi = bmi;
	}

	public String getMoisture() {
		return moisture;
	}

	public void setMoisture(String moisture) {
		this.moisture = moisture;
	}

	public String getKcal() {
		return kcal;
	}

	public void setKcal(String kcal) {
		this.kcal = kcal;
	}
}
