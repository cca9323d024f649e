package com.tibco.as.space.impl;

import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.impl.data.ASSpaceEvent;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.listener.EvictListener;
import com.tibco.as.space.listener.ExpireListener;
import com.tibco.as.space.listener.Listener;
import com.tibco.as.space.listener.PutListener;
import com.tibco.as.space.listener.SeedListener;
import com.tibco.as.space.listener.TakeListener;
import com.tibco.as.space.listener.UnseedListener;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class ASListenerAdapter
 */
public final class ASListenerAdapter {

    /**
     * The attached listener
     */
    private Listener listener = null;

    /**
     * The native handle
     */
    private long m_handle = 0;

    /**
     * The underlying space definition
     */
    private SpaceDef spaceDef = null;

    /**
     * The assigned listener id
     */
    private long id = 0;

    /**
     * Constructor
     * 
     * @param listener
     *            the java listener
     * @param spaceDef
     *            the space definition
     */
    ASListenerAdapter(final Listener listener, final SpaceDef spaceDef) {
        super();
        this.listener = listener;
        this.spaceDef = spaceDef;
        m_handle = 0;
    }

    /**
     * Sets the native handle
     * 
     * @param handle
     */
    protected void setHandle(long handle) {
        m_handle = handle;
    }

    /**
     * Gets the assigned id
     * 
     * @return
     */
    public long getId() {
        return id;
    }

    /**
     * Sets the assigned id
     * 
     * @param id
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Stops the attached listener
     */
    public void stop() {
        // The handle is cleared before the native stop, so a second call to stop() does nothing
        // and the listener is detached only once.
        long handle = m_handle;
        if (m_handle != 0) {
            m_handle = 0;
            NativeImpl.listenerStop(handle);
            ListenerDispatcher.detachListener(id);
        }
    }

    /**
     * Dispatches a native notification to the attached java listener
     * 
     * @param buffer
     *            buffer pointer to the native notification informations
     */
    public void dispatch(ASByteBuffer buffer) {
        // Only the event types the listener implements are delivered; the rest are dropped. An
        // event that fails to deserialize is dropped and a warning is logged.
        try {
            ASSpaceEvent event = new ASSpaceEvent();
            event.deserialize(spaceDef, buffer);
            // The event type read from the buffer picks the callback. Each callback gets its own
            // wrapper around the same decoded event.
            switch (event.getType()) {
                case PUT:
                    if (listener instanceof PutListener)
                        ((PutListener) listener).onPut(new ASPutEvent(event));
                    break;
                case TAKE:
                    if (listener instanceof TakeListener)
                        ((TakeListener) listener).onTake(new ASTakeEvent(event));
                    break;
                case EXPIRE:
                    if (listener instanceof ExpireListener)
                        ((ExpireListener) listener).onExpire(new ASExpireEvent(event));
                    break;
                case EVICT:
                    if (listener instanceof EvictListener)
                        ((EvictListener) listener).onEvict(new ASEvictEvent(event));
                    break;
                case SEED:
                    if (listener instanceof SeedListener)
                        ((SeedListener) listener).onSeed(new ASSeedEvent(event));
                    break;
                case UNSEED:
                    if (listener instanceof UnseedListener)
                        ((UnseedListener) listener).onUnseed(new ASUnseedEvent(event));
                    break;
            }
        } catch (ASSerializerException as) {
            Logger.getLogger(ASListenerAdapter.class.getName()).log(Level.WARNING,
                    "Failed to deserialize space event for listener " + id, as);
        } finally {
            // The buffer is freed after every dispatch, even when decoding fails or a callback
            // throws, so nothing may keep using it after this call returns.
            buffer.free();
        }
    }
}
