/*
 * Stores the options of an invoke call: timeout, result handler, context tuple, closure and
 * invocable name. Each setter returns this for chaining, and the fields are package-visible so
 * other classes in this package can read them directly.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.InvokeOptions;
import com.tibco.as.space.ResultHandler;
import com.tibco.as.space.Tuple;

public class ASInvokeOptions extends InvokeOptions {

    @Deprecated
    @Override
    public InvokeOptions setInvocable(final String invocable) {
        this.invocable = invocable;
        return this;
    }

    @Override
    public InvokeOptions setContext(final Tuple context) {
        this.context = context;
        return this;
    }

    @Deprecated
    @Override
    public String getInvocable() {
        return invocable;
    }

    @Override
    public Tuple getContext() {
        return context;
    }

    /**
     * The timeout starts at -1, the value BrowserDef names WAIT_FOREVER; every other field stays
     * null until its setter is called.
     */
    long timeout = -1;
    ResultHandler handler;
    Tuple context;
    Object closure;
    String invocable;

    @Override
    public long getTimeout() {
        return timeout;
    }

    @Override
    public InvokeOptions setTimeout(final long timeout) {
        this.timeout = timeout;
        return this;
    }

    @Override
    public InvokeOptions setResultHandler(final ResultHandler handler) {
        this.handler = handler;
        return this;
    }

    @Override
    public InvokeOptions setClosure(final Object closure) {
        this.closure = closure;
        return this;
    }

    @Override
    public ResultHandler getResultHandler() {
        return this.handler;
    }

    @Override
    public Object getClosure() {
        return this.closure;
    }


}
