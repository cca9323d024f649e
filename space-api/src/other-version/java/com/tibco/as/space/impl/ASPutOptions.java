/*
 * Holds the settings for a put as plain mutable fields. Each setter stores its value and returns
 * this, so calls can be chained, and each getter returns the stored value unchanged. No setter
 * checks its argument, and nothing ties the lock and unlock flags together, so a caller can set
 * both at once.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.PutOptions;
import com.tibco.as.space.ResultHandler;

/**
 * Options for put operation
 *
 *
 */
public class ASPutOptions extends PutOptions 
{
	
	private boolean doLock = false;
	private boolean doUnlock = false;
	private boolean doForget = false;
	/**
	 * Both lockWait and entryTtl start at -2 until their setters are called; nothing here gives
	 * that value a meaning, so the code that reads these options decides how -2 is treated.
	 */
	private long lockWait = -2L;
	private long entryTtl = -2L;
	private ResultHandler handler = null;
    private Object closure = null;
	
	/**
	 * Constructor
	 */
	public ASPutOptions() {
		super();		
	}
        
	/* (non-Javadoc)
	 * @see com.tibco.as.space.PutOptions#setLockWait(long)
	 */
	@Override
	public PutOptions setLockWait(long timeout) {
		this.lockWait = timeout;
		return this;
	}

	/* (non-Javadoc)
	 * @see com.tibco.as.space.PutOptions#setLock(boolean)
	 */
	@Override
	public PutOptions setLock(boolean doLock) {
		this.doLock = doLock;
		return this;
	}

	/* (non-Javadoc)
	 * @see com.tibco.as.space.PutOptions#setUnlock(boolean)
	 */
	@Override
	public PutOptions setUnlock(boolean doUnlock) {
		this.doUnlock = doUnlock;		
		return this;
	}

	/* (non-Javadoc)
	 * @see com.tibco.as.space.PutOptions#setForget(boolean)
	 */
	@Override
	public PutOptions setForget(boolean doForget) {
		this.doForget = doForget;
		return this;
	}

	/* (non-Javadoc)
	 * @see com.tibco.as.space.PutOptions#getLockWait()
	 */
	@Override
	public long getLockWait() {
		return lockWait;
	}

	/* (non-Javadoc)
	 * @see com.tibco.as.space.PutOptions#isForget()
	 */
	@Override
	public boolean isForget() {
		return doForget;
	}

	/* (non-Javadoc)
	 * @see com.tibco.as.space.PutOptions#isLock()
	 */
	@Override
	public boolean isLock() {
		return doLock;
	}

	/* (non-Javadoc)
	 * @see com.tibco.as.space.PutOptions#isUnlock()
	 */
	@Override
	public boolean isUnlock() {
		return doUnlock;
	}

	@Override
	public PutOptions setTTL(long ttl) {
		this.entryTtl = ttl;
		return this;
	}

	@Override
	public long getTTL() {
		return entryTtl;
	}

	/**
	 * The result handler and closure are kept side by side and returned exactly as given; null is
	 * both their default and an accepted value.
	 */
	public PutOptions setResultHandler(ResultHandler handler) {
		this.handler = handler;	
                return this;
	}

	public PutOptions setClosure(Object closure) {
		this.closure = closure;
                return this;
	}

	public ResultHandler getResultHandler() {
		return handler;
	}

	public Object getClosure() {
		return closure;
	}


}
