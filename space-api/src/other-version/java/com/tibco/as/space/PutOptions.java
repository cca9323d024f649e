/*
 * Options for a put: create returns ASPutOptions, whose setters for lock wait, lock, unlock,
 * forget and TTL each return PutOptions for chaining and pair with a getter.
 */
package com.tibco.as.space;

import com.tibco.as.space.impl.ASPutOptions;

public abstract class PutOptions implements SpaceOptions<PutOptions> {

	public static PutOptions create() {
		return new ASPutOptions();
	}

	public abstract PutOptions setLockWait(long lockWait);

	public abstract long getLockWait();

	public abstract PutOptions setLock(boolean lock);

	public abstract boolean isLock();

	public abstract PutOptions setUnlock(boolean unlock);

	public abstract boolean isUnlock();

	public abstract PutOptions setForget(boolean forget);

	public abstract boolean isForget();

	public abstract PutOptions setTTL(long ttl);

	public abstract long getTTL();

}
