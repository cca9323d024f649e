package com.tibco.as.space.impl;

import com.tibco.as.space.Tuple;
import com.tibco.as.space.event.SpaceEvent;
import com.tibco.as.space.event.TakeEvent;
import com.tibco.as.space.impl.data.ASSpaceEvent;

/**
 * This class is the implementation of the take event.
 *
 * This event struct contains data for take event.
 *
 * @see TakeEvent
 */
public final class ASTakeEvent implements TakeEvent {
    
    private ASSpaceEvent m_event;

    protected ASTakeEvent(ASSpaceEvent event) {
        
        m_event = event;
    }

    @Override
    public SpaceEvent.EventType getType() {
        
        return SpaceEvent.EventType.TAKE;
    }

    @Override
    public Tuple getTuple() {
        
        return m_event.getTuple();
    }
    
    @Override
    public String getSpaceName() {
        
        return m_event.getSpaceName();
    }

}
