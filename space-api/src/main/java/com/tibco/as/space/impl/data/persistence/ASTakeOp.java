/*
 * Decodes a take operation, which carries a single tuple after a leading string that is read and
 * dropped. getType always reports TAKE, and getTuple returns null before deserialize runs.
 */
package com.tibco.as.space.impl.data.persistence;

import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASHashMap;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.persistence.TakeOp;
import com.tibco.as.space.persistence.WriteOp;

public class ASTakeOp extends TakeOp
{
    Tuple           tuple = null;

    public WriteOp.OpType getType() {
        return(WriteOp.OpType.TAKE);
    }

    public Tuple getTuple() {
        return(tuple);
    }

    public void deserialize(ASDecoder decoder) throws ASSerializerException {
        decoder.decodeSequenceStart(getObjectName());
        decoder.decodeString("");
        // A fresh ASTuple replaces any earlier one, so decoding twice keeps only the last tuple.
        tuple = new ASTuple();
        ((ASHashMap) tuple).deserialize(decoder);
        decoder.decodeSequenceEnd(getObjectName());
    }
    public String getObjectName() {
        return "TakeOp";
    }

}
