/*
 * Converts put and take events on space member tuples into join, update and leave calls on a
 * SpaceMemberListener, each naming the space and an ASMember built from the member id. Spaces
 * whose names start with "$" are dropped first. Puts whose "peer_state" number yields no
 * distribution role are dropped as well. A put counts as an update when it carries an old tuple,
 * and as a join otherwise.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.event.PutEvent;
import com.tibco.as.space.event.TakeEvent;
import com.tibco.as.space.impl.serializer.EnumHelper;
import com.tibco.as.space.listener.PutListener;
import com.tibco.as.space.listener.SpaceMemberListener;
import com.tibco.as.space.listener.TakeListener;

/**
 * Metaspace Space Member listener adapter. This is the class that
 * intermediates the notification between the lower layer of object
 * and the user listening implementation.
 *
 */
public class ASSpaceMemberListener implements PutListener, TakeListener {
    private SpaceMemberListener smListener;
    private Metaspace metaspace;

    /**
     * Constructor
     * @param listener
     * @param ms
     */
    public ASSpaceMemberListener(SpaceMemberListener listener, Metaspace ms) {
        smListener = listener;
        metaspace = ms;
    }

    // PutListener
    /*
     * (non-Javadoc)
     *
     * @see com.tibco.as.space.listener.PutListener#onPut(com.tibco.as.space.event.PutEvent)
     */
    public void onPut(com.tibco.as.space.event.PutEvent event) {
        Tuple tp = event.getTuple();
        String spaceName = (String) tp.getString("space_name");
        // system spaces are not reported
        if (spaceName.startsWith("$")) {
	    return;
	}
        int roleInt = (Integer) tp.getInt("peer_state");
        Member.DistributionRole peerRole = EnumHelper.getDistributionRole(roleInt);
        // When EnumHelper gives null for the peer_state value, the event is dropped with no
        // callback at all.
        if (peerRole == null) {
            return;
        }
        String memberId = (String) tp.getString("member_id");
        if (event.hasOldTuple()) {
            smListener.onUpdate(spaceName, new ASMember(metaspace, memberId), peerRole);
        } else {
            smListener.onJoin(spaceName, new ASMember(metaspace, memberId), peerRole);
        }
    }

    // TakeListener
    /*
     * (non-Javadoc)
     *
     * @see com.tibco.as.space.listener.TakeListener#onTake(com.tibco.as.space.event.TakeEvent)
     */
    public void onTake(com.tibco.as.space.event.TakeEvent event) {
        Tuple tp = event.getTuple();
        String spaceName = (String) tp.getString("space_name");
        // Take events skip the role lookup entirely, so a leave is reported for any space not
        // starting with "$", whatever the member's last state was.
        if (spaceName.startsWith("$")) {
	    return;
	}
        String memberId = (String) tp.getString("member_id");
        smListener.onLeave(spaceName, new ASMember(metaspace, memberId));
    }

}
