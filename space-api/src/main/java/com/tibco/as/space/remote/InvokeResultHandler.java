package com.tibco.as.space.remote;

import com.tibco.as.space.ResultHandler;

/**
 * Handler for asynchronous invocation requests.
 * 
 * Completion is received after local member execution completes and after the member that resulted of retrieving a template, if any, completes
 */
public interface InvokeResultHandler extends ResultHandler {
    /**
     * This callback is invoked when a result is available.
     * 
     * @param result
     *            The result.
     * @param attachment
     *            The user-defined attachment.
     */
    public void onComplete(InvokeResult result, Object attachment);

}
