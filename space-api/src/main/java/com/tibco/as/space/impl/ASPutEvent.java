/*
 * Wraps an ASSpaceEvent and exposes it through the PutEvent interface, always reporting the PUT
 * type and delegating the tuple, old tuple and space name lookups to the wrapped event.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.Tuple;
import com.tibco.as.space.event.PutEvent;
import com.tibco.as.space.event.SpaceEvent;
import com.tibco.as.space.impl.data.ASSpaceEvent;

/**
 * ASPutEvent represents an insert/update event of a Space
 */
public final class ASPutEvent implements PutEvent {

    private ASSpaceEvent m_event;

    /**
     * The argument is cast to ASSpaceEvent, so passing any other SpaceEvent implementation throws
     * ClassCastException.
     */
    protected ASPutEvent(SpaceEvent event) {
        m_event = (ASSpaceEvent) event;
    }

    public SpaceEvent.EventType getType() {
        return SpaceEvent.EventType.PUT;
    }

    public Tuple getTuple() {
        return m_event.getTuple();
    }

    public Tuple getOldTuple() {
        return m_event.getOldTuple();
    }

    public boolean hasOldTuple() {
        return m_event.hasOldTuple();
    }
    
    public String getSpaceName() {
    	return m_event.getSpaceName();
    }
}
