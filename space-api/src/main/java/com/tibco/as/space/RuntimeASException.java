/*
 * Unchecked counterpart of ASException: carries an ASStatus with a message or cause, returned by
 * getStatus, plus a private constructor that maps an int code to a status and merges supplied
 * stack frames.
 */
package com.tibco.as.space;

import com.tibco.as.space.impl.serializer.EnumHelper;

public class RuntimeASException extends RuntimeException {

	private ASStatus status;

	public RuntimeASException(ASStatus status, String errorMsg) {
		super(errorMsg);
		this.status = status;
	}

	public RuntimeASException(ASStatus status, Throwable cause) {
		super(cause);
		this.status = status;
	}

	private RuntimeASException(int statusCode, String errorMsg, StackTraceElement[] elements, boolean clearStackTrace) {
		super(errorMsg);
		this.status = EnumHelper.getStatus(statusCode);
		if (elements != null) {
			StackTraceElement[] java_stack = this.getStackTrace();
			if (clearStackTrace) {
				setStackTrace(elements);
			} else {
				StackTraceElement[] full_trace = new StackTraceElement[elements.length + java_stack.length];
				int index = 0;
				for (index = 0; index < elements.length; index++) {
					full_trace[index] = elements[index];
				}
				// index equals elements.length after the first loop, so the current frames land
				// directly after the supplied ones.
				for (int j = 0; j < java_stack.length; j++) {
					full_trace[index + j] = java_stack[j];
				}
				setStackTrace(full_trace);
			}
		}
	}

	public ASStatus getStatus() {
		return status;
	}
}
