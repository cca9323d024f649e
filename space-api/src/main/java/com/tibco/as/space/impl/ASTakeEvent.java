package com.tibco.as.space.impl;

import com.tibco.as.space.Tuple;
import com.tibco.as.space.event.SpaceEvent;
import com.tibco.as.space.event.TakeEvent;
import com.tibco.as.space.impl.data.ASSpaceEvent;

/**
 * A take event backed by an ASSpaceEvent.
 *
 */
public final class ASTakeEvent implements TakeEvent{
	
	/**
	 * Every accessor reads through this wrapped event; only getType ignores it and always returns
	 * TAKE.
	 */
	private ASSpaceEvent m_event = null;
	
	/**
	 * Wraps an ASSpaceEvent.
	 * @param event The raw event arrived in the callback
	 */
	protected ASTakeEvent(ASSpaceEvent event) {
		this.m_event = event;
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
