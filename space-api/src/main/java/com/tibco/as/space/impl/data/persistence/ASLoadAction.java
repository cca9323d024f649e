/*
 * Decodes a load action. It carries nothing beyond the shared metaspace and space names, which sit
 * inside the base "Action" sequence wrapped in a "LoadAction" sequence.
 */
package com.tibco.as.space.impl.data.persistence;

import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.persistence.LoadAction;

public class ASLoadAction extends ASAction implements LoadAction {

    public String getObjectName() {
        return "LoadAction";
    }

    public void deserialize(ASDecoder decoder) throws ASSerializerException {
        decoder.decodeSequenceStart(getObjectName());
        super.deserialize(decoder);
        decoder.decodeSequenceEnd(getObjectName());
    }

}
