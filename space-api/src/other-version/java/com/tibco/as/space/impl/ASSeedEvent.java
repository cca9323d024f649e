/*
 * Wraps a lower-level space event as a seed event that always reports type SEED and passes tuple
 * and space name reads straight to the wrapped event; unlike the put wrapper, it exposes no old
 * tuple.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.Tuple;
import com.tibco.as.space.event.SeedEvent;
import com.tibco.as.space.event.SpaceEvent;
import com.tibco.as.space.impl.data.ASSpaceEvent;

/**
 * A seed event, wrapping the underlying space event.
 *
 */
public final class ASSeedEvent implements SeedEvent
{
	private ASSpaceEvent m_event;
	
	protected ASSeedEvent(ASSpaceEvent m_event) 
	{
		this.m_event = m_event;
	}

	public SpaceEvent.EventType getType() 
	{
		return SpaceEvent.EventType.SEED;
	}

    public   Tuple getTuple ()
    {
		return m_event.getTuple();
	}

    public   String getSpaceName ()
    {
    	return m_event.getSpaceName();
	}

}
