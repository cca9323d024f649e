/*
 * Checked exception pairing a message or cause with an ASStatus that getStatus returns. Two
 * constructors rebuild the stack trace: one puts a cause's frames ahead of the current ones, the
 * other maps an int code to a status and splices in given frames.
 */
package com.tibco.as.space;

import com.tibco.as.space.impl.serializer.EnumHelper;

public class ASException extends Exception {

	private ASStatus status;
	private boolean isLite;

	public ASException(ASStatus status, String errorMsg) {
		super(errorMsg);
		this.status = status;
	}

	public ASException(ASStatus status, Throwable cause) {
		super(cause);
		this.status = status;
	}

	public ASException(ASStatus status, String msg, Throwable cause) {
		super(msg, cause);
		this.status = status;
	}

	public ASException(ASStatus status, boolean isLite, String message, Throwable cause) {
		super(message);
		this.status = status;
		this.isLite = isLite;
		// cause must be non-null because its stack is read here; it is not passed to super, so
		// only its frames carry over. With 5 own and 3 cause frames the array holds 3 + 5 - 1 = 7.
		StackTraceElement[] current_stack = this.getStackTrace();
		StackTraceElement[] other_stack = cause.getStackTrace();

		// cause's frames first, then this stack without its top frame
		StackTraceElement[] finalStack = new StackTraceElement[current_stack.length + other_stack.length - 1];
		int index = 0;
		for (int i = 0; i < other_stack.length; i++) {
			finalStack[index++] = other_stack[i];
		}
		for (int i = 1; i < current_stack.length; i++) {
			finalStack[index++] = current_stack[i];
		}
		this.setStackTrace(finalStack);
	}

	private ASException(int statusCode, String errorMsg, StackTraceElement[] elements, boolean clearStackTrace) {
		super(errorMsg);
		this.status = EnumHelper.getStatus(statusCode);
		if (elements != null) {
			StackTraceElement[] java_stack = this.getStackTrace();
			// true replaces the trace with elements; false puts elements before the current
			// frames, e.g. 2 supplied plus 4 current give 6.
			if (clearStackTrace) {
				setStackTrace(elements);
			} else {
				StackTraceElement[] full_trace = new StackTraceElement[elements.length + java_stack.length];
				System.arraycopy(elements, 0, full_trace, 0, elements.length);
				System.arraycopy(java_stack, 0, full_trace, elements.length, java_stack.length);
				setStackTrace(full_trace);
			}
		}
	}

	public ASStatus getStatus() {
		return status;
	}
}
