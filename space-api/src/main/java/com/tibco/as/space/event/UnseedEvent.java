/*
 * Marker subtype of SpaceEvent for unseed events; adds no methods.
 */
package com.tibco.as.space.event;

public interface UnseedEvent extends SpaceEvent {
}
