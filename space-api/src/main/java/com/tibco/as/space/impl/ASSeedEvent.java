package com.tibco.as.space.impl;

import com.tibco.as.space.Tuple;
import com.tibco.as.space.event.SeedEvent;
import com.tibco.as.space.event.SpaceEvent;
import com.tibco.as.space.impl.data.ASSpaceEvent;

/**
 * Seed event wrapper; its type is always SEED, and tuple and space name are forwarded to the
 * wrapped event.
 */
public final class ASSeedEvent implements SeedEvent {

    private ASSpaceEvent m_event;

    protected ASSeedEvent(ASSpaceEvent event) {
        m_event = event;
    }

    public SpaceEvent.EventType getType() {
        return SpaceEvent.EventType.SEED;
    }

    public Tuple getTuple() {
        return m_event.getTuple();
    }

	@Override
	public String getSpaceName() {
		return m_event.getSpaceName();
	}

}
