/*
 * Marker subtype of SpaceEvent for evictions; it adds no methods.
 */
package com.tibco.as.space.event;

public interface EvictEvent extends SpaceEvent {
}
