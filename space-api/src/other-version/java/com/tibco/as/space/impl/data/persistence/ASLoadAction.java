/*
 * Persistence action typed as a LoadAction, encoded as an empty "LoadAction" sequence that the
 * ASAction base decodes.
 */
package com.tibco.as.space.impl.data.persistence;

import com.tibco.as.space.persistence.LoadAction;

public class ASLoadAction extends ASAction implements LoadAction {

    public ASLoadAction(String metaspaceName, String spaceName) {
        super(metaspaceName, spaceName);
    }

    public String getObjectName() {
        return "LoadAction";
    }
}
