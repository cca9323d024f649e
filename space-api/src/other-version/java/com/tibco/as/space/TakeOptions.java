/*
 * Abstract options for take calls, built by create as an ASTakeOptions; each setter returns
 * TakeOptions so calls chain, and SpaceOptions adds the result handler and closure.
 */
package com.tibco.as.space;

import com.tibco.as.space.impl.ASTakeOptions;

public abstract class TakeOptions implements SpaceOptions<TakeOptions> {

	public static TakeOptions create() {
		return new ASTakeOptions();
	}

	public abstract TakeOptions setLockWait(long timeout);

	public abstract TakeOptions setLock(boolean lock);

	public abstract TakeOptions setUnlock(boolean unlock);

	public abstract TakeOptions setForget(boolean forget);

	public abstract long getLockWait();

	public abstract boolean isLock();

	public abstract boolean isUnlock();

	public abstract boolean isForget();
}
