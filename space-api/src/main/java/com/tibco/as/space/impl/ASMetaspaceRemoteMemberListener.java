/*
 * Builds an ASMember for the remote member described in each put or take event's tuple and passes
 * it to a MetaspaceRemoteMemberListener, using the metaspace given at construction.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.event.PutEvent;
import com.tibco.as.space.event.TakeEvent;
import com.tibco.as.space.listener.MetaspaceRemoteMemberListener;
import com.tibco.as.space.listener.PutListener;
import com.tibco.as.space.listener.TakeListener;

/**
 * Forwards put and take events on remote member tuples to a
 * MetaspaceRemoteMemberListener as join and leave notifications.
 */
public class ASMetaspaceRemoteMemberListener implements PutListener, TakeListener {
    private Metaspace metaspace;
    private MetaspaceRemoteMemberListener remoteMetaspaceMemberListener;

    public ASMetaspaceRemoteMemberListener(MetaspaceRemoteMemberListener rmml, Metaspace metaspace){
        this.metaspace = metaspace;
        this.remoteMetaspaceMemberListener = rmml;
    }

    @Override
    public void onPut(PutEvent event) {
        Tuple tuple = event.getTuple();
        // These fields use the remote_member_ prefix, unlike the member_ fields that
        // ASMetaspaceMemberListener reads, and the process id is read as a long.
        ASMember remoteMember = new ASMember(metaspace, tuple.getString("remote_member_id"), tuple.getString("remote_member_name"), tuple.getLong("remote_member_process_id"), tuple.getString("remote_member_process_name"));
        // No proxy member is read from the tuple, so the listener always receives null as the
        // second argument of onJoin.
        ASMember proxyMember = null;
        remoteMetaspaceMemberListener.onJoin(remoteMember, proxyMember);
    }

    @Override
    public void onTake(TakeEvent event) {
        Tuple tuple = event.getTuple();
        // The ASMember passed to onLeave is rebuilt from the taken tuple's fields, so it is a new
        // object and not the one given to onJoin; the proxy argument is null here too.
        ASMember remoteMember = new ASMember(metaspace, tuple.getString("remote_member_id"), tuple.getString("remote_member_name"), tuple.getLong("remote_member_process_id"), tuple.getString("remote_member_process_name"));
        ASMember proxyMember = null; 
        remoteMetaspaceMemberListener.onLeave(remoteMember, proxyMember);
    }    

}
