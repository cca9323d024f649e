/*
 * Marker subtype of SpaceEvent for expirations; it adds no methods.
 */
package com.tibco.as.space.event;

public interface ExpireEvent extends SpaceEvent {
}
