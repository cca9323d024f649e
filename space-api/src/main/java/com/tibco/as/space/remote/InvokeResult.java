package com.tibco.as.space.remote;

import com.tibco.as.space.Member;
import com.tibco.as.space.Result;
import com.tibco.as.space.Tuple;

/**
 * Representation of one invocation result.
 * 
 * Consists of a remote member, a return tuple and retrieved match
 * 
 * Contains exceptions occurring on remote member
 */
public interface InvokeResult extends Result {
    /**
     * Returns the returned tuple, if any.
     * 
     * @return The returned tuple.
     */
    public Tuple getReturn();

    /**
     * Returns the member on which the invocation was performed, if any.
     * 
     * @return The member on which the invocation was performed.
     */
    public Member getMember();

    /**
     * Returns the context of the invocation.
     * 
     * @return The context of the invocation.
     */
    public Tuple getContext();

}
