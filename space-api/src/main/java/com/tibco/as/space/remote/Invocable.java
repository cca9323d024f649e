package com.tibco.as.space.remote;

import com.tibco.as.space.Space;
import com.tibco.as.space.Tuple;

/**
 * Interface to be implemented by members of a FIRST-only distribution group.
 */
public interface Invocable {
    /**
     * This method is executed when tuple methods
     * {@link Operations#invoke(Tuple, Tuple)},
     * {@link Operations#syncInvoke(Tuple, Tuple)}, or
     * {@link Operations#asyncInvoke(Tuple, Tuple, InvokeResultHandler, Object)}
     * are called on a distribution group.
     * 
     * @param space
     *            Local Space where invoked.
     * @param parameter
     *            Parameter passed as argument to the invocation method.
     * @param retrieve
     *            Matching tuple of the distribution keys if they were specified
     *            on the invocation method.
     * @return Return tuple. If the invoke method was used, this result is sent
     *         back to the client requestor.
     */
    Tuple invoke(Space space, Tuple parameter, Tuple retrieve);
}
