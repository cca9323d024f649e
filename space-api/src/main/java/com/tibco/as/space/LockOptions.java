/*
 * Abstract lock options covering lock wait and forget; create() returns an ASLockOptions, and each
 * setter is declared to return LockOptions.
 */
package com.tibco.as.space;

import com.tibco.as.space.impl.ASLockOptions;

public abstract class LockOptions implements SpaceOptions<LockOptions> {

	public static LockOptions create() {
		return new ASLockOptions();
	}

	@Override
	public abstract Object clone();

	public abstract LockOptions setLockWait(long lockWait);

	public abstract LockOptions setForget(boolean forget);

	public abstract long getLockWait();

	public abstract boolean isForget();

}
