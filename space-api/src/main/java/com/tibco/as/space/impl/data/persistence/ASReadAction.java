/*
 * Decodes a read action: the shared metaspace and space names followed by a single tuple, all
 * inside a "ReadAction" sequence. getTuple returns null until deserialize has run.
 */
package com.tibco.as.space.impl.data.persistence;

import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASHashMap;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.persistence.ReadAction;

public class ASReadAction extends ASAction implements ReadAction {

    private Tuple tuple;

    public Tuple getTuple() {
        return tuple;
    }

    public String getObjectName() {
        return "ReadAction";
    }

    public void deserialize(ASDecoder decoder) throws ASSerializerException {
        decoder.decodeSequenceStart(getObjectName());
        super.deserialize(decoder);
        // The cast works because the new ASTuple is decoded through its ASHashMap form.
        tuple = new ASTuple();
        ((ASHashMap) tuple).deserialize(decoder);
        decoder.decodeSequenceEnd(getObjectName());
    }

}
