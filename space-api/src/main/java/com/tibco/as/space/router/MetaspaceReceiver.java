/*
 * Base class for user receivers: subclasses implement onReceive and onComplete, while handleAction
 * forwards an action to the adapter that ASSpaceManager holds for this instance.
 */
package com.tibco.as.space.router;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.impl.ASMetaspaceReceiverAdapter;
import com.tibco.as.space.impl.ASSpaceManager;

public abstract class MetaspaceReceiver {
    public void handleAction(RouterAction routerAction) throws ASException {
        // The adapter is looked up on every call; when none is attached the failure is an
        // unchecked RuntimeASException with SYS_ERROR, not the declared ASException.
        ASMetaspaceReceiverAdapter impl = ASSpaceManager.getAdapter(this);
        if (impl == null) {
            throw new RuntimeASException(ASStatus.SYS_ERROR,
                    "receiver is not attached");
        }
        impl.handleAction(routerAction);
    }

    public abstract void onReceive(RouterWriteAction writeAction);

    public abstract void onComplete(RouterActionResult routerActionResult);
}
