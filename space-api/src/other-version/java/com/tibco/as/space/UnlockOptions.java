/*
 * Options for unlock calls: create builds an ASUnlockOptions holding a lock wait.
 */
package com.tibco.as.space;

import com.tibco.as.space.impl.ASUnlockOptions;

public abstract class UnlockOptions implements SpaceOptions<UnlockOptions> {

	public static UnlockOptions create() {
		return new ASUnlockOptions();
	}

	public abstract UnlockOptions setLockWait(long timeout);

	public abstract long getLockWait();
}
