package com.tibco.as.space.remote;

import com.tibco.as.space.ResultHandler;

/**
 * Handler for asynchronous distributed invocation requests.
 * 
 * Contains result tuples from the group if invoking a function
 * 
 * Contains exceptions occurring on remote member
 * 
 * Completion is received after local member execution completes and after all
 * remote members complete
 */
public interface InvokeResultListHandler extends ResultHandler {
    /**
     * This callback is invoked when a list of results is available.
     * 
     * @param results
     *            The list of results.
     * @param attachment
     *            The user-defined attachment.
     */
    public void onComplete(InvokeResultList results, Object attachment);

}
