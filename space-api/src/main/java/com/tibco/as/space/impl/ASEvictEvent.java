package com.tibco.as.space.impl;

import com.tibco.as.space.Tuple;
import com.tibco.as.space.event.EvictEvent;
import com.tibco.as.space.event.SpaceEvent;
import com.tibco.as.space.impl.data.ASSpaceEvent;

/**
 * An eviction space event.
 * 
 */
public final class ASEvictEvent implements EvictEvent {

	/**
	 * Constructor
	 * 
	 * @param event
	 *            the space event this eviction event wraps
	 */
	protected ASEvictEvent(ASSpaceEvent event) {
		super();

		// Every getter delegates to the wrapped event. getType() always reports EVICT, whatever
		// the wrapped event's own type is.
		m_event = event;
	}

	@Override
	public SpaceEvent.EventType getType() {
		return SpaceEvent.EventType.EVICT;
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
