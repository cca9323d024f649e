/*
 * Base for the per-argument convertors that ImplHelper applies to each value before invoking.
 */
package com.tibco.as.ami.base;

public abstract class TypeConvertor {
	abstract Object convert(Object o);
}
