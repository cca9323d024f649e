package com.tibco.as.admin.console.mm.service.bean;

/**
 * One browse condition from the UI's JSON, e.g.
 * {"fieldName":"gcode","op":">=","typeName":"STRING","value":["35"]}; BrowserOperations turns it
 * into a filter clause.
 */
public class Condition {

	private String fieldName;

	private String op;

	private String typeName;

	private String[] value;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String[] getValue() {
		return value;
	}

	public void setValue(String[] value) {
		this.value = value;
	}
}
