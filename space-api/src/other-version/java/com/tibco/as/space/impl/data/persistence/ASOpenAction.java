/*
 * Persistence action typed as an OpenAction, encoded as an empty "OpenAction" sequence that the
 * ASAction base decodes.
 */
package com.tibco.as.space.impl.data.persistence;

import com.tibco.as.space.persistence.OpenAction;

public class ASOpenAction extends ASAction implements OpenAction {
    public ASOpenAction(String metaspaceName, String spaceName) {
        super(metaspaceName, spaceName);
    }

    public String getObjectName() {
        return "OpenAction";
    }
}
