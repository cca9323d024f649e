/*
 * Holds one setting's value and its display hints for the console; Jackson writes all private
 * fields, including key, label, uiType, option and unit, which have setters but no getters.
 */
package com.tibco.as.console.admin.common.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * The value of one setting with what the console needs to show and edit it.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ConfigValue {
	private String key;
	private String label;
	/**
	 * Typed Object, so the JSON keeps whatever type the setter received, e.g. a string, a number
	 * or a boolean.
	 */
	private Object value;
	private String valueType;
	private String uiType;
	private String[] option;
	private String unit;

	public void setKey(String key) {
		this.key = key;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public void setUiType(String uiType) {
		this.uiType = uiType;
	}

	public void setOption(String[] option) {
		this.option = option;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
