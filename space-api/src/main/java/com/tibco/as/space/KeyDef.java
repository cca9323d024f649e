/*
 * Key definition: create returns an ASKeyDef, whose index type and field names are set through
 * setters that return KeyDef for chaining.
 */
package com.tibco.as.space;

import com.tibco.as.space.impl.data.spacedef.ASKeyDef;

import java.util.Collection;

public abstract class KeyDef {

	public static KeyDef create() {
		return new ASKeyDef();
	}

	public abstract KeyDef setIndexType(IndexDef.IndexType indexType);

	public abstract IndexDef.IndexType getIndexType();

	public abstract Collection<String> getFieldNames();

	public abstract KeyDef setFieldNames(String... fieldNames);
}
