/*
 * Join and leave callbacks, each passing two Members: member and remoteMember.
 */
package com.tibco.as.space.listener;

import com.tibco.as.space.Member;

public interface MetaspaceRemoteMemberListener {

	public void onJoin(Member member, Member remoteMember);

	public void onLeave(Member member, Member remoteMember);

}
