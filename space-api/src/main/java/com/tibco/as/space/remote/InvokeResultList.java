package com.tibco.as.space.remote;

import com.tibco.as.space.ResultList;
import com.tibco.as.space.Tuple;

import java.util.Collection;

/**
 * List of invocation results, obtained locally and remotely.
 */
public interface InvokeResultList extends ResultList<InvokeResult> {
    /**
     * Return one returned tuple of the given member
     * 
     * @param index
     *            Index of returned tuple
     * @return Returned tuple of the given member
     */
    public Tuple getReturn(int index);

    /**
     * Returns the results returned by remote members.
     * 
     * @return The results returned by remote members.
     */
    public Collection<Tuple> getReturns();
}
