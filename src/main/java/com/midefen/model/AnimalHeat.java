/*
 * Plain holder for a temperature reading: body and ambient temperature, both stored as strings
 * with no units or parsing.
 */
package com.midefen.model;

/**
 * 体温数据
 */
public class AnimalHeat {
	private String temperature;// 体温
	private String environment;// 环境温度

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getEnvironment() {
		return environment;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}
}
