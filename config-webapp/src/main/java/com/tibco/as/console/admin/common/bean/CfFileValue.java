/*
 * Carries one upload's result text; with field visibility ANY, Jackson writes the private field
 * even though it has no getter.
 */
package com.tibco.as.console.admin.common.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Result of one file upload.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class CfFileValue {
	private String result;

	public void setResult(String result) {
		this.result = result;
	}
}
