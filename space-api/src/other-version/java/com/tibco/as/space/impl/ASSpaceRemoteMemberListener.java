/*
 * Maps put and take events on remote member tuples to onJoin and onLeave calls on a
 * SpaceRemoteMemberListener. Both handlers read the same fields: the space name, the remote
 * member's id and name, and the proxy member's id, and they build an ASMember for each member.
 * Unlike the other member adapters, a put is always reported as a join, whether or not it replaces
 * an old tuple, and no space name is filtered out.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.event.PutEvent;
import com.tibco.as.space.event.TakeEvent;
import com.tibco.as.space.listener.PutListener;
import com.tibco.as.space.listener.SpaceRemoteMemberListener;
import com.tibco.as.space.listener.TakeListener;

/**
 * Metaspace Remote Space Member listener adapter. This class is responsible of
 * evaluating Remote Space Member Tuples into their object representations
 *
 *
 */
public class ASSpaceRemoteMemberListener implements PutListener, TakeListener {

    SpaceRemoteMemberListener remoteSpaceMemberListener;
    Metaspace metaspace;

    /**
     * Constructor
     * @param listener
     * @param ms
     */
    public ASSpaceRemoteMemberListener(SpaceRemoteMemberListener listener, Metaspace ms) {
        metaspace = ms;
        remoteSpaceMemberListener = listener;
    }

    // PutListener
    /*
     * (non-Javadoc)
     *
     * @see com.tibco.as.space.listener.PutListener#onPut(com.tibco.as.space.event.PutEvent)
     */
    public void onPut(com.tibco.as.space.event.PutEvent event) {
        Tuple tulpe = event.getTuple();
        // The remote member is built from both its id and its name, while the proxy member gets
        // only its id.
        ASMember remoteMember = new ASMember(metaspace, tulpe.getString("remote_member_id"), tulpe.getString("remote_member_name"));
        ASMember proxyMember = new ASMember(metaspace, tulpe.getString("proxy_member_id"));
        remoteSpaceMemberListener.onJoin(tulpe.getString("space_name"), remoteMember, proxyMember);
    }

    // TakeListener
    /*
     * (non-Javadoc)
     *
     * @see com.tibco.as.space.listener.TakeListener#onTake(com.tibco.as.space.event.TakeEvent)
     */
    public void onTake(com.tibco.as.space.event.TakeEvent event) {
        // The removed tuple is read with the same field layout as a put, so join and leave carry
        // matching members.
        Tuple tulpe = event.getTuple();
        ASMember remoteMember = new ASMember(metaspace, tulpe.getString("remote_member_id"), tulpe.getString("remote_member_name"));
        ASMember proxyMember = new ASMember(metaspace, tulpe.getString("proxy_member_id"));
        remoteSpaceMemberListener.onLeave(tulpe.getString("space_name"), remoteMember,
                proxyMember);
    }

}
