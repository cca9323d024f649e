/*
 * Persistence action typed as a CloseAction, whose encoded form is an empty "CloseAction" sequence
 * read by the ASAction base.
 */
package com.tibco.as.space.impl.data.persistence;

import com.tibco.as.space.persistence.CloseAction;

public class ASCloseAction extends ASAction implements CloseAction {
    public ASCloseAction(String metaspaceName, String spaceName) {
        super(metaspaceName, spaceName);
    }

    public String getObjectName() {
        return "CloseAction";
    }

}
