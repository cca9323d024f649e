/*
 * Write action from a source site, with log number, transaction id, target sites and its put or
 * take operations; setClosure attaches a tuple and returns the action for chaining.
 */
package com.tibco.as.space.router;

import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.router.ASRouterAction;

import java.util.Collection;

public abstract class RouterWriteAction extends ASRouterAction{
    public abstract String getSourceSiteName();

    public abstract long getLogNum();

    public abstract String getTransactionId();

    public abstract Collection<String> getTargetSiteNames();

    public abstract Collection<RouterWriteOp> getOps();

    public abstract boolean isReplay();

    public abstract Tuple getClosure();

    public abstract RouterWriteAction setClosure(Tuple closure);
}
