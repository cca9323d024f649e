package com.tibco.as.space.event;

import com.tibco.as.space.Tuple;

/**
 * An event of a space, as returned by an EventBrowser.
 */
public interface SpaceEvent {

	/**
	 * The kinds of event; ASSpaceEvent picks one from the event record's sequence name.
	 */
	enum EventType {
		PUT, TAKE, EXPIRE, EVICT, SEED, UNSEED
	}

	EventType getType();

	/**
	 * The tuple the event is about: the one put, taken, expired, evicted, seeded or unseeded.
	 */
	Tuple getTuple();

	String getSpaceName();
}
