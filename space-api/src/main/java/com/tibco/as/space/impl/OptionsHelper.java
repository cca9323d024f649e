/*
 * Checks put, take, lock and unlock options against a space definition before they are used. A
 * lock wait or TTL of -2 means "take the space definition's value" and is replaced by it;
 * afterwards any value below -1 is rejected with an INVALID_ARG RuntimeASException. When a
 * replacement is needed the options are cloned and the clone is changed, so callers must use the
 * returned object, which may not be the one passed in.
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
    // -2 means the value is taken from the space definition
    public static PutOptions check(PutOptions options, SpaceDef spaceDef)
    {
        // Clones once up front if either field needs replacing, so both replacements below change
        // the same copy. Example: lock wait -2 and TTL 5000 produce a clone whose lock wait comes
        // from spaceDef and whose TTL stays 5000.
        if (options.getLockWait() == -2 || options.getTTL() == -2)
        {
            options = (PutOptions) options.clone();
        }
        // Lock and unlock set together are rejected before any defaults are applied, whether or
        // not a clone was made.
        if (options.isLock() && options.isUnlock())
        {
            throw new RuntimeASException(ASStatus.INVALID_ARG, "both lock and unlock set");
        }
        if (options.getLockWait() == -2)
        {
            options.setLockWait(spaceDef.getLockWait());
        }
        // Checked after the replacement, so a space definition whose own lock wait is below -1
        // also fails here. The values -1, 0 and anything higher pass.
        if (options.getLockWait() < -1)
        {
            throw new RuntimeASException(ASStatus.INVALID_ARG,
                    "invalid lock wait, " + "value=" + options.getLockWait());
        }
        if (options.getTTL() == -2)
        {
            options.setTTL(spaceDef.getTTL());
        }
        if (options.getTTL() < -1)
        {
            throw new RuntimeASException(ASStatus.INVALID_ARG, "invalid ttl, " + "value="
                    + options.getTTL());
        }
        return options;
    }

    public static TakeOptions check(TakeOptions options, SpaceDef spaceDef)
    {
        if (options.isLock() && options.isUnlock())
        {
            throw new RuntimeASException(ASStatus.INVALID_ARG, "both lock and unlock set");
        }
        // Take options have no TTL, so the clone is made only when lock wait is -2.
        if (options.getLockWait() == -2)
        {
            options = (TakeOptions) options.clone();
            options.setLockWait(spaceDef.getLockWait());
        }
        if (options.getLockWait() < -1)
        {
            throw new RuntimeASException(ASStatus.INVALID_ARG,
                    "invalid lock wait, " + "value=" + options.getLockWait());
        }
        return options;
    }

    /**
     * Lock and unlock options get no lock-and-unlock conflict check, only the lock-wait rule.
     */
    public static LockOptions check(LockOptions options, SpaceDef spaceDef)
    {
        if (options.getLockWait() == -2)
        {
            options = (LockOptions) options.clone();
            options.setLockWait(spaceDef.getLockWait());
        }
        if (options.getLockWait() < -1)
        {
            throw new RuntimeASException(ASStatus.INVALID_ARG,
                    "invalid lock wait, " + "value=" + options.getLockWait());
        }
        return options;
    }

    public static UnlockOptions check(UnlockOptions options, SpaceDef spaceDef)
    {
        if (options.getLockWait() == -2)
        {
            options = (UnlockOptions) options.clone();
            options.setLockWait(spaceDef.getLockWait());
        }
        if (options.getLockWait() < -1)
        {
            throw new RuntimeASException(ASStatus.INVALID_ARG,
                    "invalid lock wait, " + "value=" + options.getLockWait());
        }
        return options;
    }
}
