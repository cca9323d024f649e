/*
 * Recovery options built by create as ASRecoveryOptions: a load-with-data flag and an integer
 * quorum, each with a chaining setter and a getter.
 */
package com.tibco.as.space;

import com.tibco.as.space.impl.ASRecoveryOptions;

public abstract class RecoveryOptions {

	public static RecoveryOptions create() {
		return new ASRecoveryOptions();
	}

	public abstract RecoveryOptions setLoadWithData(boolean loadWithData);

	public abstract boolean isLoadWithData();

	public abstract RecoveryOptions setQuorum(int quorum);

	public abstract int getQuorum();
}
