/*
 * Decodes a read request whose body is a single tuple inside a "ReadAction" sequence, read against
 * the caller's space definition. getTuple returns it, or null before deserialize runs.
 */
package com.tibco.as.space.impl.data.persistence;

import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.persistence.ReadAction;

public class ASReadAction extends ASAction implements ReadAction {

    private Tuple tuple;

    public ASReadAction(String metaspaceName, String spaceName) {
        super(metaspaceName, spaceName);
    }

    public Tuple getTuple() {
        return tuple;
    }

    @Override
    public String getObjectName() {
        return "ReadAction";
    }

    @Override
    public void deserialize(ASDecoder decoder, SpaceDef spaceDef) throws ASSerializerException {
        decoder.decodeSequenceStart(getObjectName());
        tuple = new ASTuple();
        ((ASTuple) tuple).deserialize(decoder, spaceDef);
        decoder.decodeSequenceEnd(getObjectName());
    }

}
