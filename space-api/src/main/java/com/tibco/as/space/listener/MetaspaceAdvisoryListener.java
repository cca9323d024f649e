/*
 * Callback with two hooks, onCreate and onExpire, each receiving a member and a metaspace
 * advisory.
 */
package com.tibco.as.space.listener;

import com.tibco.as.space.Member;
import com.tibco.as.space.advisory.MetaspaceAdvisory;

public interface MetaspaceAdvisoryListener {

	void onCreate(Member member, MetaspaceAdvisory advisory);

	void onExpire(Member member, MetaspaceAdvisory advisory);

}
