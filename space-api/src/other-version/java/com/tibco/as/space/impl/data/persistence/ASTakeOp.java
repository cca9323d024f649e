/*
 * Decodes a take operation whose encoded body is one tuple inside a "TakeOp" sequence.
 * ASWriteAction creates one when it meets that sequence name.
 */
package com.tibco.as.space.impl.data.persistence;

import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.persistence.TakeOp;
import com.tibco.as.space.persistence.WriteOp;

public class ASTakeOp extends TakeOp {
    Tuple tuple = null;

    public WriteOp.OpType getType() {
        return WriteOp.OpType.TAKE;
    }

    public Tuple getTuple() {
        return tuple;
    }

    /**
     * Unlike ASPutOp, there is no optional second slot: exactly one tuple is always read before
     * the sequence end.
     */
    public void deserialize(ASDecoder decoder, SpaceDef spaceDef) throws ASSerializerException {
        decoder.decodeSequenceStart(getObjectName());
        tuple = new ASTuple();
        ((ASTuple) tuple).deserialize(decoder, spaceDef);
        decoder.decodeSequenceEnd(getObjectName());
    }

    public String getObjectName() {
        return "TakeOp";
    }

}
