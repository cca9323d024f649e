/*
 * Listener subtype whose onEvict callback receives an EvictEvent.
 */
package com.tibco.as.space.listener;

import com.tibco.as.space.event.EvictEvent;

public interface EvictListener extends Listener {
	public void onEvict(EvictEvent event);
}
