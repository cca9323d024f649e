/*
 * Callbacks for a Member joining, updating or leaving the space given by spaceName; join and
 * update also pass its DistributionRole.
 */
package com.tibco.as.space.listener;

import com.tibco.as.space.Member;

public interface SpaceMemberListener {

	public void onJoin(String spaceName, Member member, Member.DistributionRole role);

	public void onUpdate(String spaceName, Member member, Member.DistributionRole role);

	public void onLeave(String spaceName, Member member);

}
