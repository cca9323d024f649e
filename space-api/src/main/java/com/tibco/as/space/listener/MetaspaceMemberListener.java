/*
 * Callbacks for a Member's join, update and leave; join and update also pass its ManagementRole.
 */
package com.tibco.as.space.listener;

import com.tibco.as.space.Member;

public interface MetaspaceMemberListener {

	public void onJoin(Member member, Member.ManagementRole role);

	public void onUpdate(Member member, Member.ManagementRole role);

	public void onLeave(Member member);

}
