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
 * Turns puts and takes on a membership space into join, update and leave callbacks for one
 * SpaceMemberListener.
 */
public class ASSpaceMemberListener implements PutListener, TakeListener {

    private SpaceMemberListener smListener;
    private Metaspace metaspace;

    public ASSpaceMemberListener(SpaceMemberListener smListener, Metaspace metaspace) {
        this.smListener = smListener;
        this.metaspace = metaspace;
    }

	@Override
	public void onPut(PutEvent e) {		
		// a put event without an old tuple is a join, one with an old tuple is an update.
        // members leaving are handled in onTake()
		Tuple tuple = e.getTuple();
		String spacename = tuple.getString("space_name");

		if(spacename.startsWith("$")){
			// space name starts with $ is an internal space.
			return;
		}

		// A put whose peer_state maps to no distribution role is dropped, whether it is a join or
		// an update.
		int role = tuple.getInt("peer_state");
		Member.DistributionRole distributionRole = EnumHelper.getDistributionRole(role);
		if(distributionRole==null){
			// if no member role, then just return
			return;
		}
		
		// Each callback gets a new ASMember built from these tuple fields.
		String memberId = tuple.getString("member_id");		
		String memberName = tuple.getString("member_name");
		long pid = tuple.getLong("process_id");
		String processName = tuple.getString("process_name");
		
		if(e.hasOldTuple()){
			// update 		
			smListener.onUpdate(spacename, new ASMember(metaspace, memberId, memberName, pid, processName), distributionRole);
		}else{
			// join
			smListener.onJoin(spacename, new ASMember(metaspace, memberId, memberName, pid, processName), distributionRole);						
		}	  														  					
	}

	@Override
	public void onTake(TakeEvent e) {
		Tuple tuple = e.getTuple();
		String spacename = tuple.getString("space_name");
		if(spacename.startsWith("$")){
			// space name starts with $ is an internal space. we should ignore. 
			return;
		}
		String memberId = tuple.getString("member_id");		
		String memberName = tuple.getString("member_name");
		long pid = tuple.getLong("process_id");
		String processName = tuple.getString("process_name");
		// Leaves are reported without a role check, so a member dropped at join time can still
		// produce a leave.
		smListener.onLeave(spacename,new ASMember(metaspace, memberId,  memberName,  pid,  processName));
	}

}
