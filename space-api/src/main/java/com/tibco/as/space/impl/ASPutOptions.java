/*
 * Holds the settings for a put operation behind setters that each return this, so calls can be
 * chained. Only part of the state goes out through the ASSerializable contract: the lock wait, the
 * TTL and the four flags are encoded. The result handler and the closure stay local and are never
 * encoded, and decoding is not supported.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.PutOptions;
import com.tibco.as.space.ResultHandler;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;

public class ASPutOptions extends PutOptions implements ASSerializable {

    private boolean doLock;
    private boolean doUnlock;
    private boolean doForget;
    private boolean doRoute;
    private long lockWait;
    private long entryTtl;
    private ResultHandler handler;
    private Object closure;

    public ASPutOptions(){
        doLock = false;
        doUnlock = false;
        doForget = false;
        doRoute = true;
        // Lock wait and TTL both default to -2, and that value is encoded unchanged if no setter
        // overrides it.
        lockWait = -2L;
        entryTtl = -2L;
        handler = null;
        closure = null;
    }

    /**
     * Creates a copy of this PutOptions instance.
     * @return <code>PutOptions</code>
     */
    @Override
    public Object clone() {
        // The copy is built through PutOptions.create() and the setters rather than by copying
        // fields, so its class is whatever create() returns; the handler and closure references
        // are passed through as they are.
        return PutOptions.create().setForget(isForget()).setLock(isLock()).setLockWait(getLockWait()).setRoute(isRoute()).setTTL(getTTL()).setUnlock(isUnlock()).setClosure(getClosure()).setResultHandler(getResultHandler());
    }
    
    @Override
    public PutOptions setLockWait(long lockWait){
        this.lockWait = lockWait;
        return this;
    }
    
    @Override
    public PutOptions setLock(boolean doLock){
        this.doLock = doLock;
        return this;
    }

    @Override
    public PutOptions setUnlock(boolean doUnlock){
        this.doUnlock = doUnlock;
        return this;
    }

    @Override
    public PutOptions setForget(boolean doForget){
        this.doForget = doForget;
        return this;
    }
    
    @Override
    public PutOptions setRoute(boolean doRoute){
        this.doRoute = doRoute;
        return this;
    }
    
    @Override
    public long getLockWait() {
    	return lockWait;
    }
    
    @Override
    public boolean isForget(){
        return doForget;
    }

    @Override
    public boolean isRoute(){
        return doRoute;
    }

    @Override
    public boolean isLock(){
        return doLock;
    }

    @Override
    public boolean isUnlock(){
        return doUnlock;
    }

    @Override
    public PutOptions setTTL(long entryTtl){
        this.entryTtl = entryTtl;
        return this;
    }

    @Override
    public long getTTL() {
    	return entryTtl;
    }
    
    @Override
    public PutOptions setResultHandler(ResultHandler handler){
        this.handler = handler;
        return this;
    }

    @Override
    public PutOptions setClosure(Object closure){
        this.closure = closure;
        return this;
    }
    
    @Override
    public ResultHandler getResultHandler(){
        return handler;
    }
    
    @Override
    public Object getClosure(){
        return closure;
    }
    
	@Override
	public void serialize(ASEncoder encoder) throws ASSerializerException {
		// Values are written in a fixed order: sequence name, TTL, lock wait, a boolean that is
		// always false and matches no field here, then the lock, unlock, forget and route flags,
		// and a reader must consume them in that order.
		encoder.encodeSequenceStart(getObjectName());
        encoder.encodeLong(entryTtl);
        encoder.encodeLong(lockWait);
        encoder.encodeBoolean(false);
        encoder.encodeBoolean(doLock);
        encoder.encodeBoolean(doUnlock);
        encoder.encodeBoolean(doForget);
        encoder.encodeBoolean(doRoute);
        encoder.encodeSequenceEnd();
	}

	@Override
	public void deserialize(ASDecoder decoder) throws ASSerializerException {
		// Decoding is not implemented, so these options can only be written out, never read back.
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String getObjectName() {
		// serialize writes this name as the sequence start tag.
		return "PutOptions";
	}

}
