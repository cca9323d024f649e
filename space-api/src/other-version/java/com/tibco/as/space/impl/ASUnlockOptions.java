package com.tibco.as.space.impl;

import com.tibco.as.space.ResultHandler;
import com.tibco.as.space.UnlockOptions;

/**
 * This class is an implementation of the space unlock options.
 *
 * This options struct contains some options that the unlock operations use.
 *
 * @see UnlockOptions
 */
public class ASUnlockOptions extends UnlockOptions {

    private long lockWait = -2L;
    private ResultHandler handler;
    private Object closure;
	
    /**
     * Sets the lock wait timeout of the unlock operation.
     *
     * @param lockWait The timeout in milliseconds.
     * @return This UnlockOptions, to allow method chaining
     */
    public UnlockOptions setLockWait(long lockWait) {
    
        this.lockWait = lockWait;
        return this;
    }

    /** {@inheritDoc} */
    public long getLockWait() {
        
        return lockWait;
    }
    
    public UnlockOptions setResultHandler(ResultHandler handler) {
        
        this.handler = handler;
        return this;
    }
    
    public UnlockOptions setClosure(Object closure) {
        
        this.closure = closure;
        return this;
    }

    public ResultHandler getResultHandler() {
        
        return handler;
    }
    
    public Object getClosure() {
        
        return closure;
    }

} // ASUnlockOptions
