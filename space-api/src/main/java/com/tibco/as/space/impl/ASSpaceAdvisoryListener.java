/*
 * Turns put and expire events on tuples carrying "member_id" and "space_name" into
 * SpaceAdvisoryListener onCreate and onExpire calls. Each event gets a new ASSpaceAdvisory
 * wrapping it, plus an ASMember built from the stored metaspace and the member id.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.advisory.SpaceAdvisory;
import com.tibco.as.space.event.ExpireEvent;
import com.tibco.as.space.event.PutEvent;
import com.tibco.as.space.listener.ExpireListener;
import com.tibco.as.space.listener.PutListener;
import com.tibco.as.space.listener.SpaceAdvisoryListener;

public class ASSpaceAdvisoryListener implements PutListener, ExpireListener {

	private SpaceAdvisoryListener advisoryListener;
	/**
	 * Passed to every ASMember created here, so each member is tied to this metaspace.
	 */
	private Metaspace metaspace;

	public ASSpaceAdvisoryListener(SpaceAdvisoryListener advisoryListener, Metaspace metaspace) {
		this.advisoryListener = advisoryListener;
		this.metaspace = metaspace;
	}

	@Override
	public void onPut(PutEvent event) {
		Tuple tuple = event.getTuple();
		String memberId = tuple.getString("member_id");
		String spaceName = tuple.getString("space_name");
		SpaceAdvisory advisoryEvent = new ASSpaceAdvisory(event);
		advisoryListener.onCreate(spaceName, new ASMember(metaspace, memberId), advisoryEvent);
	}

	@Override
	public void onExpire(ExpireEvent event) {
		// Reads the same fields as onPut; only the callback differs.
		Tuple tuple = event.getTuple();
		String memberId = tuple.getString("member_id");
		String spaceName = tuple.getString("space_name");
		SpaceAdvisory advisoryEvent = new ASSpaceAdvisory(event);
		advisoryListener.onExpire(spaceName, new ASMember(metaspace, memberId), advisoryEvent);
	}
}
