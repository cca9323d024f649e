/*
 * Presents a decoded space event as an expiration event: the type is always EXPIRE, whatever the
 * wrapped event holds, and the tuple and space name are read from the wrapped event on each call.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.Tuple;
import com.tibco.as.space.event.ExpireEvent;
import com.tibco.as.space.event.SpaceEvent;
import com.tibco.as.space.impl.data.ASSpaceEvent;

/**
 * An expiration event.
 * 
 */
public final class ASExpireEvent implements ExpireEvent {

	protected ASExpireEvent(ASSpaceEvent event) {
		super();

		m_event = event;
	}

	@Override
	public SpaceEvent.EventType getType() {
		return SpaceEvent.EventType.EXPIRE;
	}

	
	@Override
	public Tuple getTuple() {
		return m_event.getTuple();
	}

	@Override
	public String getSpaceName() {
		return m_event.getSpaceName();
	}

	private ASSpaceEvent m_event;

}
