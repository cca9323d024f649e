/*
 * Bridges space put and expire events to a MetaspaceAdvisoryListener. A put is reported as
 * onCreate and an expire as onExpire, each with a member built from the tuple's member_id and an
 * advisory wrapping the same event.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.advisory.MetaspaceAdvisory;
import com.tibco.as.space.event.ExpireEvent;
import com.tibco.as.space.event.PutEvent;
import com.tibco.as.space.listener.ExpireListener;
import com.tibco.as.space.listener.MetaspaceAdvisoryListener;
import com.tibco.as.space.listener.PutListener;

public class ASMetaspaceAdvisoryListener implements PutListener, ExpireListener{

	private MetaspaceAdvisoryListener advisoryListener;
	private Metaspace metaspace;

	public ASMetaspaceAdvisoryListener(MetaspaceAdvisoryListener advisoryListener, Metaspace metaspace){
		this.advisoryListener = advisoryListener;
		this.metaspace = metaspace;
	}
	@Override
	public void onPut(PutEvent event) {
		Tuple tuple = event.getTuple();
		String memberId = tuple.getString("member_id");
		MetaspaceAdvisory advisoryEvent = new ASMetaspaceAdvisory(event);
		// A new ASMember is built for each event from the stored metaspace and the id, so no
		// member objects are kept between calls.
		advisoryListener.onCreate(new ASMember(metaspace, memberId), advisoryEvent);
	}

	@Override
	public void onExpire(ExpireEvent event) {
		Tuple tuple = event.getTuple();
		String memberId = tuple.getString("member_id");
		MetaspaceAdvisory advisoryEvent = new ASMetaspaceAdvisory(event);
		advisoryListener.onExpire(new ASMember(metaspace, memberId), advisoryEvent);
	}
}
