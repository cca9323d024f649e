/*
 * Per-call unlock settings with a lock-wait value; create() builds ASUnlockOptions and setLockWait
 * returns UnlockOptions for chaining.
 */
package com.tibco.as.space;

import com.tibco.as.space.impl.ASUnlockOptions;

public abstract class UnlockOptions implements SpaceOptions<UnlockOptions> {

	public static UnlockOptions create() {
		return new ASUnlockOptions();
	}

	@Override
	public abstract Object clone();

	public abstract UnlockOptions setLockWait(long lockWait);

	public abstract long getLockWait();

}
