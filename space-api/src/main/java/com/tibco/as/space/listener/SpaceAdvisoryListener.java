/*
 * Callback with onCreate and onExpire hooks, each given a space name, a member and a space
 * advisory.
 */
package com.tibco.as.space.listener;

import com.tibco.as.space.Member;
import com.tibco.as.space.advisory.SpaceAdvisory;

public interface SpaceAdvisoryListener {

	void onCreate(String spaceName, Member member, SpaceAdvisory advisory);

	void onExpire(String spaceName, Member member, SpaceAdvisory advisory);

}
