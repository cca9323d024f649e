/*
 * Listener subtype whose onUnseed callback receives an UnseedEvent.
 */
package com.tibco.as.space.listener;

import com.tibco.as.space.event.UnseedEvent;

public interface UnseedListener extends Listener {
	public void onUnseed(UnseedEvent event);
}
