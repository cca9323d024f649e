/*
 * Describes one field type for the space browser: its name and length come from a
 * FieldDef.FieldType, while the operators and option values it offers are set afterward.
 */
package com.tibco.as.admin.console.mm.service.bean;

import com.tibco.as.space.FieldDef;

public class BrowserFieldType {

    private String typeName;

    private FieldDef.FieldType fieldType;

    private int length;

    private BrowserOperator[] operators;

    /**
     * operators and options stay null until their setters run, because the constructor does not
     * set them.
     */
    private String[] options;

    public String[] getOptions() {
        return options;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through getOptions.
     */
    public void setOptions(String[] options) {
        this.options = options;
    }

    public BrowserFieldType(FieldDef.FieldType fieldType) {
        this.typeName = fieldType.name();
        this.fieldType = fieldType;
        this.length = fieldType.getLen();
    }

    public String getTypeName() {
        return typeName;
    }

    public BrowserOperator[] getOperators() {
        return operators;
    }

    public void setOperators(BrowserOperator[] operator) {
        this.operators = operator;
    }

    public FieldDef.FieldType getFieldType() {
        return fieldType;
    }

    public int getLength() {
        return length;
    }

}
