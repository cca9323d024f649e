package com.tibco.as.space.remote;

import com.tibco.as.space.Space;
import com.tibco.as.space.Tuple;

/**
 * Member method invocation (executed on specified member only)
 * 
 * Applicable to full and partial distribution groups. In the case of partial distribution group, the specified listener must run in the same JVM as a local member of the distribution group.
 * 
 * Only synchronous invocations are allowed.
 */
public interface MemberInvocable {
    /**
     * This method is executed when tuple method
     * {@link Operations#invokeMember(Tuple, Tuple, Space)} is called on the
     * specified group member.
     * 
     * @param space
     *            Local Space where invoked.
     * @param parameter
     *            Parameter passed as argument to the invocation method on the
     *            client.
     * @return Returned tuple. The result is sent back to the client requestor.
     */
    public Tuple invoke(Space space, Tuple parameter);

}
