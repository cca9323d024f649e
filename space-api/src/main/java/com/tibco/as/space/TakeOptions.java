/*
 * Per-call settings for take: a lock wait plus lock, unlock, forget and route flags. Each is set
 * through a setter that returns TakeOptions so calls chain, and create() builds ASTakeOptions.
 */
package com.tibco.as.space;

import com.tibco.as.space.impl.ASTakeOptions;

public abstract class TakeOptions implements SpaceOptions<TakeOptions> {

	public static TakeOptions create() {
		return new ASTakeOptions();
	}

	@Override
	public abstract Object clone();

	public abstract TakeOptions setLockWait(long lockWait);

	public abstract TakeOptions setLock(boolean lock);

	public abstract TakeOptions setUnlock(boolean unlock);

	public abstract TakeOptions setForget(boolean forget);

	public abstract long getLockWait();

	public abstract boolean isLock();

	public abstract boolean isUnlock();

	public abstract boolean isForget();

	public abstract TakeOptions setRoute(boolean route);

	public abstract boolean isRoute();
}
