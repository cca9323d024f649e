package com.tibco.as.space.impl;

import com.tibco.as.space.LockOptions;
import com.tibco.as.space.ResultHandler;

/**
 * Class ASLockOptions
 */
public class ASLockOptions extends LockOptions {

	private boolean doForget = false;

	/**
	 * -2 is what getLockWait reports until setLockWait is called. The handler and closure start as
	 * null.
	 */
	private long lockWait = -2L;

	private ResultHandler handler;

	private Object closure;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LockOptions setLockWait(long wait) {
		// Each setter returns this so calls can be chained.
		lockWait = wait;
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LockOptions setForget(boolean forget) {
		doForget = forget;
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getLockWait() {
		return lockWait;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isForget() {
		return doForget;
	}

	/**
	 * Sets the result handler
	 */
	public LockOptions setResultHandler(ResultHandler handler) {
		this.handler = handler;
		return this;
	}

	/**
	 * Sets the closure passed back with the result
	 */
	public LockOptions setClosure(Object closure) {
		this.closure = closure;
		return this;
	}

	/**
	 * Gets the result handler
	 */
	public ResultHandler getResultHandler() {
		return handler;
	}

	/**
	 * Gets the closure
	 */
	public Object getClosure() {
		return closure;
	}
}
