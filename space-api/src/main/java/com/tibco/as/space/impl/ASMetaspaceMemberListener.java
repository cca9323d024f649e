/*
 * Turns put and take events on tuples that describe metaspace members into join, update and leave
 * callbacks on a MetaspaceMemberListener. Each callback reads the member id, member name, process
 * id and process name from the event's tuple and builds a new ASMember bound to the stored
 * metaspace. A put with no old tuple becomes a join, a put with an old tuple becomes an update,
 * and a take always becomes a leave.
 */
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

public class ASMetaspaceMemberListener implements PutListener, TakeListener {

    private MetaspaceMemberListener mmListener;
    private Metaspace metaspace;

    public ASMetaspaceMemberListener(MetaspaceMemberListener mmListener, Metaspace metaspace) {
        this.mmListener = mmListener;
        this.metaspace = metaspace;
    }

    @Override
    public void onPut(PutEvent event) {
        Tuple tuple = event.getTuple();
        String memberID = tuple.getString("member_id");
        String memberName = tuple.getString("member_name");
        long pid = tuple.getLong("process_id");
        String processName = tuple.getString("process_name");
        int role = tuple.getInt("role");
        // If EnumHelper maps the role code to no management role, the put is dropped and neither
        // onJoin nor onUpdate fires; takes read no role, so they are never filtered this way.
        Member.ManagementRole managementRole = EnumHelper.getManagementRole(role);
        if (managementRole == null) {
            return;
        }
        // An event without an old tuple is reported as a join, and one that replaces an existing
        // tuple is reported as an update.
        if (!event.hasOldTuple()) {
            mmListener.onJoin(new ASMember(metaspace, memberID, memberName, pid, processName), managementRole);
        } else {
            mmListener.onUpdate(new ASMember(metaspace, memberID, memberName, pid, processName), managementRole);
        }
    }

    @Override
    public void onTake(TakeEvent event) {
        Tuple tuple = event.getTuple();
        String memberID = tuple.getString("member_id");
        String memberName = tuple.getString("member_name");
        long pid = tuple.getLong("process_id");
        String processName = tuple.getString("process_name");
        // The ASMember passed to onLeave is rebuilt from the taken tuple's fields, so it is a
        // different object from the one given to onJoin.
        mmListener.onLeave(new ASMember(metaspace, memberID, memberName, pid, processName));
    }
}
