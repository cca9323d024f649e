/*
 * Decodes a put operation from a "PutOp" sequence: a new tuple followed by an optional prior
 * tuple. getTuple returns the new tuple, and hasOldTuple tells whether a prior tuple was present
 * in the stream. Before deserialize runs, both tuples are null.
 */
package com.tibco.as.space.impl.data.persistence;

import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASHashMap;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.persistence.PutOp;
import com.tibco.as.space.persistence.WriteOp;

public class ASPutOp extends PutOp
{
    Tuple           oldTuple = null;
    Tuple           newTuple = null;

    public Tuple getOldTuple() {
        return oldTuple;
    }

    public boolean hasOldTuple() {
        return(oldTuple != null);
    }

    public WriteOp.OpType getType() {
        return(WriteOp.OpType.PUT);
    }

    public Tuple getTuple() {
        return(newTuple);
    }

    public void deserialize(ASDecoder decoder) throws ASSerializerException {
        decoder.decodeSequenceStart(getObjectName());
        // A leading string is read and dropped; the op does not keep it.
        decoder.decodeString("");
        // Each tuple is built as an ASTuple and decoded through its ASHashMap form, which is why
        // the cast is needed.
        newTuple = new ASTuple();
        ((ASHashMap) newTuple).deserialize(decoder);
        // the old tuple is optional and encoded as null when absent
        if(!decoder.isNull()) {
            oldTuple = new ASTuple();
            ((ASHashMap) oldTuple).deserialize(decoder);
        } else {
            // The null marker still has to be consumed so that the closing sequence marker lines
            // up.
            decoder.decodeNull();
        }
        decoder.decodeSequenceEnd(getObjectName());
    }

    public String getObjectName() {
        return "PutOp";
    }
    
}
