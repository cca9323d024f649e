/*
 * Generic interface that re-declares clone, equals and hashCode as public members.
 */
package com.tibco.as.space.impl.serializer;

public interface  ASObject<T> {
	public Object clone();
	public boolean equals(Object obj);
	public int hashCode();
}
