/*
 * Wraps a Class object as Class<E>, with the type argument taken from the caller and never
 * checked.
 */
package com.tibco.as.util.ppattern.def;

public class HoldType<E> {
	
	Class<E> clz;
	
	@SuppressWarnings("unchecked")
	public HoldType(Class<?> clz) {
		// The cast is unchecked, so a mismatch between clz and E surfaces only where the returned
		// class is used.
		this.clz = (Class<E>)clz;
	}
	
	public Class<E> getTypeClass() {
		return this.clz;
	}
}
