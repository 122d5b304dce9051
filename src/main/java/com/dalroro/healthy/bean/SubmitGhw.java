/*
 * Stores one plugin entry as a mutable bean with a getter and setter for each field: ids, name,
 * type, value, a required marker and a regular expression, all as text except the int contentId,
 * plus a list of PatientIdCard.CardType. Nothing here checks pluginValue against regExp or
 * required; the fields are only stored and returned.
 */
package com.dalroro.healthy.bean;

import java.util.List;

public class SubmitGhw {

	private String pluginId;
	private int contentId;
	private String pluginName;
	private String pluginType;
	private String pluginValue;
	/**
	 * Kept as a String, not a boolean, so callers compare its text rather than test a flag.
	 */
	private String required;
	/**
	 * Stored only; no code in this class compiles or applies the pattern.
	 */
	private String regExp;
	/**
	 * setProps keeps the caller's list reference, so later changes to that list show through
	 * getProps.
	 */
	private List<PatientIdCard.CardType> props;
	
	
	public int getContentId() {
		return contentId;
	}
	public String getPluginId() {
		return pluginId;
	}
	
	public String getPluginName() {
		return pluginName;
	}
	public String getPluginType() {
		return pluginType;
	}
	public String getPluginValue() {
		return pluginValue;
	}
	
	public List<PatientIdCard.CardType> getProps() {
		return props;
	}
	public String getRegExp() {
		return regExp;
	}
	public String getRequired() {
		return required;
	}
	public void setContentId(int contentId) {
		this.contentId = contentId;
	}
	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}
	
	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
	}
	public void setPluginType(String pluginType) {
		this.pluginType = pluginType;
	}
	public void setPluginValue(String pluginValue) {
		this.pluginValue = pluginValue;
	}
	
	public void setProps(List<PatientIdCard.CardType> props) {
		this.props = props;
	}
	public void setRegExp(String regExp) {
		this.regExp = regExp;
	}
	public void setRequired(String required) {
		this.required = required;
	}
	
	
	
}
