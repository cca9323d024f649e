/*
 * Turns put and take events on a tuple that describes a space's remote member into onJoin and
 * onLeave calls on a SpaceRemoteMemberListener. Each event builds a new ASMember from the tuple's
 * remote_member_* fields, tied to the metaspace given at construction. It passes that member along
 * with the tuple's space_name field.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.event.PutEvent;
import com.tibco.as.space.event.TakeEvent;
import com.tibco.as.space.listener.PutListener;
import com.tibco.as.space.listener.SpaceRemoteMemberListener;
import com.tibco.as.space.listener.TakeListener;

public class ASSpaceRemoteMemberListener  implements PutListener, TakeListener {

    Metaspace metaspace;
    SpaceRemoteMemberListener remoteSpaceMemberListener;

    public ASSpaceRemoteMemberListener(SpaceRemoteMemberListener rListener, Metaspace metaspace) {
		this.metaspace = metaspace;
		this.remoteSpaceMemberListener = rListener;
	}

	@Override
	public void onPut(PutEvent e) {
		Tuple tuple = e.getTuple();

		// Every put is reported as a join. The code does not check for an old tuple and does not
		// filter on the space name.
		ASMember remoteMember = new ASMember(this.metaspace,
		        tuple.getString("remote_member_id"),
                tuple.getString("remote_member_name"),
                tuple.getLong("remote_member_process_id"),
                tuple.getString("remote_member_process_name"));
		// No proxy member is read from the tuple, so the listener always receives null as the
		// third argument of both onJoin and onLeave.
		ASMember proxyMember = null;
		remoteSpaceMemberListener.onJoin( tuple.getString("space_name"), remoteMember,proxyMember);

	}

	@Override
	public void onTake(TakeEvent e) {
        Tuple tuple = e.getTuple();

        ASMember remoteMember = new ASMember(this.metaspace,
                tuple.getString("remote_member_id"),
                tuple.getString("remote_member_name"),
                tuple.getLong("remote_member_process_id"),
                tuple.getString("remote_member_process_name"));
        ASMember proxyMember = null;
        remoteSpaceMemberListener.onLeave( tuple.getString("space_name"), remoteMember,proxyMember);

	}

}
