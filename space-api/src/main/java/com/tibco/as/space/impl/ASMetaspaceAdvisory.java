/*
 * Metaspace advisory over a space event; all fields come from ASAdvisory, and only the category,
 * METASPACE, is fixed here.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.advisory.MetaspaceAdvisory;
import com.tibco.as.space.event.SpaceEvent;

public class ASMetaspaceAdvisory extends ASAdvisory implements MetaspaceAdvisory {

	public ASMetaspaceAdvisory(SpaceEvent event) {
		super(event);
	}

	@Override
	public Category getCategory() {
		return Category.METASPACE;
	}
}
