/*
 * Stand-in for Tibrv of the message bus API, which no registry serves. There is no
 * bus here: open() only records that the machinery is open, which TibrvQueue requires.
 */
package com.tibco.tibrv;

public final class Tibrv {
	private static volatile boolean open;

	private Tibrv() {
	}

	public static void open() throws TibrvException {
		open = true;
	}

	static boolean isOpen() {
		return open;
	}
}
