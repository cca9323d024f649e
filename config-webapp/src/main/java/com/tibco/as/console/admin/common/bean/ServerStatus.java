/*
 * Holds one service's web server state for the console; key is fixed by the constructor, the other
 * fields come from setters, and Jackson writes all four private fields through field visibility
 * ANY.
 */
package com.tibco.as.console.admin.common.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * State of one service's web server ("started" or "stopped").
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ServerStatus {
	private String key;
	private String name;
	private String status;
	private String message;

	public ServerStatus(String key) {
		this.key = key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
