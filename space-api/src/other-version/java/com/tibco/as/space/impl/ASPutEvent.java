/*
 * Wraps a lower-level space event as a put event. Reads of the tuple, old tuple and space name go
 * straight to the wrapped object, and the event reports its own type as PUT.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.Tuple;
import com.tibco.as.space.event.PutEvent;
import com.tibco.as.space.event.SpaceEvent;
import com.tibco.as.space.impl.data.ASSpaceEvent;

/**
 * A put operation event.
 *
 */
public final class ASPutEvent  implements PutEvent
{
	private ASSpaceEvent m_event;
	
	protected ASPutEvent(SpaceEvent m_event) 
	{
		// The cast throws ClassCastException here, at construction, if the given event is not an
		// ASSpaceEvent, so every getter below can rely on that type.
		this.m_event = (ASSpaceEvent)m_event;
	}

	public SpaceEvent.EventType getType() 
	{
		return SpaceEvent.EventType.PUT;
	}

    public   Tuple getTuple ()
    {
		return m_event.getTuple();
	}

    public   Tuple getOldTuple ()
    {
		return m_event.getOldTuple();
	}

    public   boolean hasOldTuple ()
    {
    	return m_event.hasOldTuple();
	}

    public   String getSpaceName ()
    {
    	return m_event.getSpaceName();
	}

}
