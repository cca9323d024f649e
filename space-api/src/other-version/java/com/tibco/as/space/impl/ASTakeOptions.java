package com.tibco.as.space.impl;

import com.tibco.as.space.ResultHandler;
import com.tibco.as.space.TakeOptions;

/**
 * This class is an implementation of the take options.
 *
 * This options struct contains some options that the take operations use.
 *
 * @see TakeOptions
 */
public class ASTakeOptions extends TakeOptions {

    private boolean doLock = false;

    private boolean doUnlock = false;

    private boolean doForget = false;

    private long lockWait = -2L;

    private ResultHandler handler;

    private Object closure;

    /**
     * Sets the lock wait timeout of the take operation.
     *
     * @param lockWait The timeout in milliseconds.
     * @return This TakeOptions, to allow method chaining
     */
    public TakeOptions setLockWait(long lockWait) {

        this.lockWait = lockWait;
        return this;
    }

    /**
     * Sets whether to lock the matching tuple.
     *
     * @param lock      Whether to lock the matching tuple.
     * @return          This TakeOptions, to allow method chaining
     */
    public TakeOptions setLock(boolean lock) {
        
        this.doLock = lock;
        return this;
    }

    /**
     * Sets whether to unlock a locked matching tuple.
     *
     * @param doUnlock  Whether to unlock a locked matching tuple.
     * @return          This TakeOptions, to allow method chaining
     */
    public TakeOptions setUnlock(boolean doUnlock) {
        
        this.doUnlock = doUnlock;
        return this;
    }

    /**
     * Sets whether to forget the matching tuple.
     *
     * @param forget Whether to forget the matching tuple.
     * @return       This TakeOptions, to allow method chaining
     */
    public TakeOptions setForget(boolean forget) {

        this.doForget = forget;
        return this;
    }

    /** {@inheritDoc} */
    public long getLockWait() {

        return lockWait;
    }

    /** {@inheritDoc} */
    public boolean isForget() {

        return doForget;
    }

    /** {@inheritDoc} */
    public boolean isLock() {

        return doLock;
    }

    /** {@inheritDoc} */
    public boolean isUnlock() {

        return doUnlock;
    }
    
    public TakeOptions setResultHandler(ResultHandler handler) {
        
        this.handler = handler;
        return this;
    }
    
    public TakeOptions setClosure(Object closure) {
        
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
