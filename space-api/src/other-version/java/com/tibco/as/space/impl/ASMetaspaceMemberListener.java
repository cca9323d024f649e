package com.tibco.as.space.impl;

import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.event.PutEvent;
import com.tibco.as.space.event.TakeEvent;
import com.tibco.as.space.impl.serializer.EnumHelper;
import com.tibco.as.space.listener.MetaspaceMemberListener;
import com.tibco.as.space.listener.PutListener;
import com.tibco.as.space.listener.TakeListener;

/**
 * Metaspace Member listener adapter. This class is an intermediate used to
 * convert notification of metaspace member joining, updating and leaving
 * events to their right object types.
 *
 */
public class ASMetaspaceMemberListener implements PutListener, TakeListener {
    /**
     * Adapter registered for both puts and takes on member tuples. A put becomes a join or an
     * update, and a take becomes a leave.
     */
    private MetaspaceMemberListener mmListener;
    private Metaspace metaspace;

    /**
     * constructor
     * @param listener
     * listener
     * @param ms
     * metaspace
     */
    public ASMetaspaceMemberListener(MetaspaceMemberListener listener, Metaspace ms) {
        mmListener = listener;
        metaspace = ms;
    }

    // PutListener
    /*
     * (non-Javadoc)
     *
     * @see com.tibco.as.space.listener.PutListener#onPut(com.tibco.as.space.event.PutEvent)
     */
    public void onPut(com.tibco.as.space.event.PutEvent event) {
        Tuple tuple = event.getTuple();
        String memberId = (String) tuple.getString("member_id");
        int roleInt = (Integer) tuple.getInt("role");
        // Roles the helper cannot map come back as null. Such puts are dropped with no join or
        // update reported.
        Member.ManagementRole role = EnumHelper.getManagementRole(roleInt);
        if (role == null) {
            return;
        }
        // A put with no previous tuple is a first insertion, so it is a join. A put that replaces
        // a tuple is an update of that member's role.
        if (!event.hasOldTuple()) {
            mmListener.onJoin(new ASMember(metaspace, memberId), role);
        } else {
            mmListener.onUpdate(new ASMember(metaspace, memberId), role);
        }
    }

    // TakeListener
    /*
     * (non-Javadoc)
     *
     * @see com.tibco.as.space.listener.TakeListener#onTake(com.tibco.as.space.event.TakeEvent)
     */
    public void onTake(com.tibco.as.space.event.TakeEvent event) {
        // A leave carries only the member id; the role is not read on take.
        Tuple tuple = event.getTuple();
        String memberId = (String) tuple.getString("member_id");
        mmListener.onLeave(new ASMember(metaspace, memberId));
    }

}
