package com.tibco.as.space.impl;

import com.tibco.as.space.Tuple;
import com.tibco.as.space.event.SpaceEvent;
import com.tibco.as.space.event.UnseedEvent;
import com.tibco.as.space.impl.data.ASSpaceEvent;

/**
 * This class is the implementation of the unseed events.
 *
 * This event struct contains data for unseed event.
 *
 * @see UnseedEvent
 */
public final class ASUnseedEvent implements UnseedEvent {

    private ASSpaceEvent m_event;

    protected ASUnseedEvent(SpaceEvent event) {

        m_event = (ASSpaceEvent) event;
    }

    @Override
    public SpaceEvent.EventType getType() {

        return SpaceEvent.EventType.UNSEED;
    }

    @Override
    public Tuple getTuple() {

        return m_event.getTuple();
    }
    
    @Override
    public String getSpaceName() {
        
        return m_event.getSpaceName();
    }

} // ASUnseedEvent
