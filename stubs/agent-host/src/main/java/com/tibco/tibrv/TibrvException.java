/*
 * Stand-in for TibrvException of the message bus API, which no registry serves.
 */
package com.tibco.tibrv;

public class TibrvException extends Exception {
	private static final long serialVersionUID = 1L;

	public TibrvException(String message) {
		super(message);
	}
}
