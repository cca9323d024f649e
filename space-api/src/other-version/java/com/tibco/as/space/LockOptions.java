/*
 * Lock options: create returns ASLockOptions, holding a lock wait value and a forget flag set
 * through chained setters and read back by getters.
 */
package com.tibco.as.space;

import com.tibco.as.space.impl.ASLockOptions;

public abstract class LockOptions implements SpaceOptions<LockOptions> {

	public static LockOptions create() {
		return new ASLockOptions();
	}

	public abstract LockOptions setLockWait(long lockWait);

	public abstract LockOptions setForget(boolean forget);

	public abstract long getLockWait();

	public abstract boolean isForget();

}
