/*
 * Listener subtype whose onTake callback receives a TakeEvent.
 */
package com.tibco.as.space.listener;

import com.tibco.as.space.event.TakeEvent;

public interface TakeListener extends Listener {
	public void onTake(TakeEvent event);
}
