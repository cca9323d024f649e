/*
 * Advisory over a space event that always reports the MEMBER category.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.event.SpaceEvent;

public class ASMemberAdvisory extends ASAdvisory {

	public ASMemberAdvisory(SpaceEvent event) {
		super(event);
	}

	@Override
	public Category getCategory() {
		return Category.MEMBER;
	}

}
