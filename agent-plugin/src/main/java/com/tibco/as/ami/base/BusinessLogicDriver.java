/*
 * Declares a driver that exposes its event sources and can be closed.
 */
package com.tibco.as.ami.base;

import com.tibco.as.util.ppattern.AugUtil;

public interface BusinessLogicDriver {
	AugUtil.EventSource[] getEventSource();

	void close();
}
