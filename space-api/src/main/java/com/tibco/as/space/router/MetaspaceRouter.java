/*
 * Base class for user routers: subclasses implement the open, close, write and alter callbacks,
 * each returning a RouterActionResult, plus onActionResult for incoming results. handleResult and
 * sendAction pass results and write actions to the adapter ASSpaceManager holds for this instance.
 * Both look the adapter up on every call and throw an unchecked RuntimeASException with SYS_ERROR
 * when none is attached.
 */
package com.tibco.as.space.router;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.impl.ASMetaspaceRouterAdapter;
import com.tibco.as.space.impl.ASSpaceManager;

public abstract class MetaspaceRouter {
    public void handleResult(RouterActionResult routerActionResult)
            throws ASException {
        ASMetaspaceRouterAdapter impl = ASSpaceManager.getAdapter(this);
        if (impl == null) {
            throw new RuntimeASException(ASStatus.SYS_ERROR,
                    "metaspace router is not attached");
        }
        impl.handleResult(routerActionResult);
    }

    public void sendAction(RouterWriteAction action) throws ASException {
        ASMetaspaceRouterAdapter impl = ASSpaceManager.getAdapter(this);
        if (impl == null) {
            throw new RuntimeASException(ASStatus.SYS_ERROR,
                    "metaspace router is not attached");
        }
        impl.sendAction(action);
    }

    public abstract RouterActionResult onOpen(RouterOpenAction openAction);

    public abstract RouterActionResult onClose(RouterCloseAction closeAction);

    public abstract RouterActionResult onWrite(RouterWriteAction writeAction);

    public abstract RouterActionResult onAlter(RouterAlterAction alterAction);

    public abstract void onActionResult(RouterActionResult actionResult);
}
