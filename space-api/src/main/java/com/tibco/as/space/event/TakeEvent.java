/*
 * Marker subtype of SpaceEvent for take events; adds no methods.
 */
package com.tibco.as.space.event;

public interface TakeEvent extends SpaceEvent {
}
