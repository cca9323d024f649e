/*
 * Holds what an asynchronous invoke needs once its result arrives: the context tuple, result
 * handler and closure read from the invoke options, plus the metaspace that result building is
 * given.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.InvokeOptions;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.ResultHandler;
import com.tibco.as.space.Tuple;

public class InvokeContext {

    private ResultHandler resultHandler;
    private Object closure;
    private Metaspace metaspace;
    private Tuple context;
    
    public Tuple getContext() {
        
        return context;
    }
        
    public Object getClosure() {
        
        return closure;
    }
    
    public ResultHandler getResultHandler() {
        
        return resultHandler;
    }

    public Metaspace getMetaspace() {
        
        return metaspace;
    }
    
    /**
     * Package-private, so instances are created only inside this package. The options are read
     * once here and the fields are never reassigned, so setter calls on the options afterwards do
     * not change this context.
     */
    InvokeContext(InvokeOptions options,  Metaspace metaspace) {
        
        this.context = options.getContext();
        this.resultHandler = options.getResultHandler();
        this.closure = options.getClosure();
        this.metaspace = metaspace;
    }
    
}
