/*
 * Validates put, take, lock and unlock options against a SpaceDef. A lock wait or TTL of -2 is
 * replaced by the space's default, and anything else below -1 is rejected with INVALID_ARG. Put
 * and take options may not set lock and unlock together. The options object is changed in place,
 * so the caller's options afterwards carry the resolved values.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASStatus;
import com.tibco.as.space.LockOptions;
import com.tibco.as.space.PutOptions;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.TakeOptions;
import com.tibco.as.space.UnlockOptions;

public class OptionsHelper
{

	public static void check(PutOptions options, SpaceDef def)
	{
		// .lock and .unlock
		if (options.isLock() && options.isUnlock())
			throw new RuntimeASException(ASStatus.INVALID_ARG,
					"both lock and unlock set");

		// .lockwait: -2 takes the space default, below -1 is invalid
		if (options.getLockWait() == -2L)
			options.setLockWait(def.getLockWait());

		// This check runs after the substitution, so a space default below -1 is also rejected.
		// For example, -2 with a default of 5000 becomes 5000 and passes, -1 passes unchanged, and
		// -3 throws.
		if (options.getLockWait() < -1L)
			throw new RuntimeASException(ASStatus.INVALID_ARG,
					"invalid lock wait, value=" + options.getLockWait());

		// .ttl: -2 takes the space default, below -1 is invalid
		if (options.getTTL() == -2L)
			options.setTTL(def.getTTL());

		if (options.getTTL() < -1L)
			throw new RuntimeASException(ASStatus.INVALID_ARG,
					"invalid ttl, value=" + options.getTTL());
	}

	/**
	 * Take options get the lock/unlock and lock-wait checks but no TTL check.
	 */
	public static void check(TakeOptions options, SpaceDef def)
	{
		// .lock and .unlock
		if (options.isLock() && options.isUnlock())
			throw new RuntimeASException(ASStatus.INVALID_ARG,
					"both lock and unlock set");

		// .lockwait
		if (options.getLockWait() == -2L)
			options.setLockWait(def.getLockWait());

		if (options.getLockWait() < -1L)
			throw new RuntimeASException(ASStatus.INVALID_ARG,
					"invalid lock wait, value=" + options.getLockWait());
	}

	/**
	 * Lock and unlock options carry no lock/unlock flags, so only the lock-wait rule applies.
	 */
	public static void check(LockOptions options, SpaceDef def)
	{
		if (options.getLockWait() == -2L)
			options.setLockWait(def.getLockWait());

		if (options.getLockWait() < -1L)
			throw new RuntimeASException(ASStatus.INVALID_ARG,
					"invalid lock wait, value=" + options.getLockWait());
	}

	public static void check(UnlockOptions options, SpaceDef def)
	{
		if (options.getLockWait() == -2L)
			options.setLockWait(def.getLockWait());

		if (options.getLockWait() < -1L)
			throw new RuntimeASException(ASStatus.INVALID_ARG,
					"invalid lock wait, value=" + options.getLockWait());
	}
}
