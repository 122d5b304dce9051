/*
 * Describes one input field of a patient ID card form: its id, name, type, current value, a
 * regular expression, a required value and a list of CardType option entries. Every member is a
 * plain getter or setter, and no validation happens here.
 */
package com.dalroro.healthy.bean;

import java.util.List;

public class PatientIdCard {
	private String pluginId;
	private String pluginName;
	private String pluginType;
	private String pluginValue;
	/**
	 * The setter stores the caller's list reference directly, so later changes to that list show
	 * through getProps.
	 */
	private List<CardType> props;
	private String regExp;
	/**
	 * Kept as a String rather than a boolean, so callers must interpret its text themselves.
	 */
	private String required;
	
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
	public List<CardType> getProps() {
		return props;
	}
	public String getRegExp() {
		return regExp;
	}
	public String getRequired() {
		return required;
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
	public void setProps(List<CardType> props) {
		this.props = props;
	}
	public void setRegExp(String regExp) {
		this.regExp = regExp;
	}
	public void setRequired(String required) {
		this.required = required;
	}

	/**
	 * A non-static inner class, so each instance is tied to an enclosing PatientIdCard and cannot
	 * be created without one.
	 */
	public class CardType{
		private String propName;
		private String propValue;
		private String value;
		public String getPropName() {
			return propName;
		}
		public String getPropValue() {
			return propValue;
		}
		public String getValue() {
			return value;
		}
		public void setPropName(String propName) {
			this.propName = propName;
		}
		public void setPropValue(String propValue) {
			this.propValue = propValue;
		}
		public void setValue(String value) {
			this.value = value;
		}
	}
}
