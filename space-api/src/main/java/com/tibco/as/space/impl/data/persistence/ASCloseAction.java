/*
 * Decodes a close action. It carries nothing beyond the shared metaspace and space names, which
 * sit inside the base "Action" sequence wrapped in a "CloseAction" sequence.
 */
package com.tibco.as.space.impl.data.persistence;

import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.persistence.CloseAction;

public class ASCloseAction extends ASAction implements CloseAction {

    public String getObjectName() {
        return "CloseAction";
    }

    public void deserialize(ASDecoder decoder) throws ASSerializerException {
        decoder.decodeSequenceStart(getObjectName());
        super.deserialize(decoder);
        decoder.decodeSequenceEnd(getObjectName());
    }

}
