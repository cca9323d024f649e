/*
 * Wraps a space event as an advisory whose category is always SPACE; the rest of its behavior
 * comes from ASAdvisory.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.advisory.Advisory;
import com.tibco.as.space.advisory.SpaceAdvisory;
import com.tibco.as.space.event.SpaceEvent;

public class ASSpaceAdvisory extends ASAdvisory implements SpaceAdvisory {

	public ASSpaceAdvisory(SpaceEvent spaceEvent) {
		super(spaceEvent);		
	}
	
	@Override
	public Advisory.Category getCategory() {
		return Advisory.Category.SPACE;
	}
}
