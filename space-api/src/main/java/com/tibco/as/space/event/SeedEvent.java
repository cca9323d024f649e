/*
 * Marker subtype of SpaceEvent for seed events; adds no methods.
 */
package com.tibco.as.space.event;

public interface SeedEvent extends SpaceEvent {
}
