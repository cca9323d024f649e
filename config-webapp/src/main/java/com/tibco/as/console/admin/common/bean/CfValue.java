package com.tibco.as.console.admin.common.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * One changed setting sent by the console: its dotted key and the new value.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class CfValue {
	private String key;
	private Object value;

	/**
	 * Trims the key and a String value; null stays null.
	 */
	public static void trim(CfValue cfValue) {
		if (cfValue.key != null) {
			cfValue.key = cfValue.key.trim();
		}
		if (cfValue.value instanceof String) {
			cfValue.value = ((String) cfValue.value).trim();
		}
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
