/*
 * Listener subtype whose onPut callback receives a PutEvent.
 */
package com.tibco.as.space.listener;

import com.tibco.as.space.event.PutEvent;

public interface PutListener extends Listener {
	public void onPut(PutEvent event);
}
