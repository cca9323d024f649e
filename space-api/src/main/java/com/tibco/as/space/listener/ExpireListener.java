/*
 * Listener subtype whose onExpire callback receives an ExpireEvent.
 */
package com.tibco.as.space.listener;

import com.tibco.as.space.event.ExpireEvent;

public interface ExpireListener extends Listener {
	public void onExpire(ExpireEvent event);
}
