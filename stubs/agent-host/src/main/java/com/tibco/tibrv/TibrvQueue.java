/*
 * Stand-in for TibrvQueue of the message bus API, which no registry serves: an
 * event queue. No events arrive without a bus, so dispatch() only waits until the queue is
 * destroyed and then fails as a destroyed queue does.
 */
package com.tibco.tibrv;

import java.util.concurrent.CountDownLatch;

public class TibrvQueue {
	private final CountDownLatch destroyed = new CountDownLatch(1);

	public TibrvQueue() throws TibrvException {
		if (!Tibrv.isOpen())
			throw new TibrvException("Tibrv.open() has not been called");
	}

	/** Waits for the next event and dispatches it. */
	public void dispatch() throws TibrvException, InterruptedException {
		destroyed.await();
		throw new TibrvException("queue destroyed");
	}

	public void destroy() {
		destroyed.countDown();
	}
}
