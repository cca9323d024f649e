/*
 * Abstract put options: lock wait, lock, unlock, forget, route and TTL. create() returns an
 * ASPutOptions, each setter is declared to return PutOptions, and clone() is redeclared abstract
 * so copies come from the implementation.
 */
package com.tibco.as.space;

import com.tibco.as.space.impl.ASPutOptions;

public abstract class PutOptions implements SpaceOptions<PutOptions> {

	public static PutOptions create() {
		return new ASPutOptions();
	}

	@Override
	public abstract Object clone();

	public abstract PutOptions setLockWait(long lockWait);

	public abstract long getLockWait();

	public abstract PutOptions setLock(boolean lock);

	public abstract boolean isLock();

	public abstract PutOptions setUnlock(boolean unlock);

	public abstract boolean isUnlock();

	public abstract PutOptions setForget(boolean forget);

	public abstract boolean isForget();

	public abstract PutOptions setRoute(boolean route);

	public abstract boolean isRoute();

	public abstract PutOptions setTTL(long ttl);

	public abstract long getTTL();

}
