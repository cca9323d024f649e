package com.tibco.as.admin.console.mm.service.bean;

/**
 * One filter operator offered for a field type, with the fixed values it takes, if any (e.g. IS
 * takes NULL or NOT NULL). Sent to the UI as JSON.
 */
public class BrowserOperator {

	private String op;

	private String[] options;

	public BrowserOperator(String op) {
		this.op = op;
	}

	public String getOp() {
		return op;
	}

	public String[] getOptions() {
		return options;
	}

	public void setOptions(String[] options) {
		this.options = options;
	}
}
