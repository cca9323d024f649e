/*
 * Carries a result handler and a closure object for a get; both start null and are held in
 * package-visible fields, and each setter returns this so calls can be chained.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.GetOptions;
import com.tibco.as.space.ResultHandler;

public class ASGetOptions extends GetOptions {

    ResultHandler spaceResultHandler;
    Object closure;

    @Override
    public GetOptions setResultHandler(final ResultHandler handler) {
        this.spaceResultHandler = handler;
        return this;
    }

    @Override
    public GetOptions setClosure(final Object closure) {
        this.closure = closure;
        return this;
    }

    @Override
    public ResultHandler getResultHandler() {
        return spaceResultHandler;
    }

    @Override
    public Object getClosure() {
        return closure;
    }

}
