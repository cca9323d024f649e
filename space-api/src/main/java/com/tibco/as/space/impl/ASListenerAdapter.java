/*
 * Connects a user listener to native listener events: each serialized event passed to dispatch()
 * is decoded with the space definition and handed to the callback for its type, if the listener
 * implements that callback's interface. The native handle is attached after construction through
 * setHandle(), and the id set through setId() is what stop() uses to detach the adapter from
 * ListenerDispatcher.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASRemoteException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.impl.data.ASSpaceEvent;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.listener.EvictListener;
import com.tibco.as.space.listener.ExpireListener;
import com.tibco.as.space.listener.Listener;
import com.tibco.as.space.listener.PutListener;
import com.tibco.as.space.listener.SeedListener;
import com.tibco.as.space.listener.TakeListener;
import com.tibco.as.space.listener.UnseedListener;

/**
 * Listener adapter class.
 * This class provide a binding between the VM that is registering the 
 * listener and the ListenerDispatcher.
 * 
 */

public final class ASListenerAdapter {
    
    ASListenerAdapter( final Listener listener, final SpaceDef spaceDef) {
    	this.listener = listener;
    	this.spaceDef = spaceDef;
        // 0 means no native listener is attached, so stop() before setHandle() does nothing.
        m_handle = 0;
    }
    
    protected void setHandle(final long handle ) {
        m_handle = handle;
    }
    
    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }
    
    public void stop() 
    {
        final long handle = m_handle;
        if ( m_handle != 0 ) {
            // Zeroing the handle first makes repeated stop() calls no-ops, so the native listener
            // is stopped and the dispatcher entry removed only once.
            m_handle = 0;
            NativeImpl.listenerStop(handle);
            ListenerDispatcher.detachListener(this.id);
        }  
    }
    
    /**
     * Deserializes the event held by the buffer and passes it to the wrapped
     * listener if it handles that event type. The buffer is always freed.
     *  
     * @param buffer the serialized space event
     * @throws ASRemoteException if the event could not be dispatched
     */
    public void dispatch(final ASByteBuffer buffer) throws ASRemoteException {
    	try {
    		ASSpaceEvent event = new ASSpaceEvent();
    		event.deserialize( this.spaceDef, buffer);
            
            switch( event.getType() ) {
            
            // Events the listener has no interface for are dropped; for example, a listener
            // implementing only PutListener ignores a TAKE event without error.
            case PUT: if ( listener instanceof PutListener ) 
                ((PutListener)listener).onPut( new ASPutEvent(event) );
                break;
                
            case TAKE: if ( listener instanceof TakeListener) {
                    ((TakeListener)listener).onTake( new ASTakeEvent(event) );
                }
                break;
    
            case EXPIRE: if ( listener instanceof ExpireListener) {
                    ((ExpireListener)listener).onExpire(new ASExpireEvent(event) );
                }
                break;
            case EVICT: if ( listener instanceof EvictListener) {
                    ((EvictListener)listener).onEvict(new ASEvictEvent(event) );
                }
                break;
            case SEED: if ( listener instanceof SeedListener) {
                    ((SeedListener)listener).onSeed(new ASSeedEvent(event) );
                }
                break;
            case UNSEED: if ( listener instanceof UnseedListener) {
                    ((UnseedListener)listener).onUnseed(new ASUnseedEvent(event) );
                }
                break;
            default:
                break;
            }
    	} catch( final RuntimeException rex ) {
    		// Any failure while decoding or inside the callback, down to an Error, is rethrown as
    		// ASRemoteException with REMOTE_ERROR, so the caller sees one exception type.
    		throw new ASRemoteException(ASStatus.REMOTE_ERROR, rex);
    	} catch( final Exception ex ) {
    		throw new ASRemoteException(ASStatus.REMOTE_ERROR, ex);
    	} catch( final Throwable throwable ) {
    		throw new ASRemoteException(ASStatus.REMOTE_ERROR, throwable);
    	} finally {
            // Freed even when decoding or the callback fails, so the caller must not use the
            // buffer after dispatch() returns.
            buffer.free();
        }
        
    }

    private long m_handle;
    
    /** The listener this wrapper wraps around */
    private Listener listener;
    private long id;
    private SpaceDef spaceDef;
}
