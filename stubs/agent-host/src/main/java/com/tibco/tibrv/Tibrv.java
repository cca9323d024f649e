/*
 * Stand-in for Tibrv of the message bus API, which no registry serves. There is no
 * bus here: open() and close() only count the opens still held, and TibrvQueue requires one.
 */
package com.tibco.tibrv;

public final class Tibrv {
	private static int opens;

	private Tibrv() {
	}

	public static synchronized void open() throws TibrvException {
		opens++;
	}

	public static synchronized void close() throws TibrvException {
		if (opens > 0)
			opens--;
	}

	static synchronized boolean isOpen() {
		return opens > 0;
	}
}
