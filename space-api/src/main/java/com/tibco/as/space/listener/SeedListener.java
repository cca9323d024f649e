/*
 * Listener subtype whose onSeed callback receives a SeedEvent.
 */
package com.tibco.as.space.listener;

import com.tibco.as.space.event.SeedEvent;

public interface SeedListener extends Listener {
	public void onSeed(SeedEvent event);
}
