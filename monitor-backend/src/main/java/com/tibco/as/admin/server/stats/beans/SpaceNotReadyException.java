/*
 * Unchecked exception whose only content is the message passed to its constructor.
 */
package com.tibco.as.admin.server.stats.beans;

public class SpaceNotReadyException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SpaceNotReadyException(String msg) {
		super(msg);
	}
}
