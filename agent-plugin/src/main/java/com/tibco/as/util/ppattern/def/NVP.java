/*
 * Pairs a value with a HoldType, and the constructor's type parameter makes the compiler match the
 * value to that type.
 */
package com.tibco.as.util.ppattern.def;

public class NVP {

	/**
	 * Both fields are public and mutable, so later writes can break the match the constructor
	 * enforced.
	 */
	public HoldType<?> type;
	
	public Object value;
	
	public <T> NVP(HoldType<T> type, T value) {
		this.type = type;
		this.value = value;
	}
}
