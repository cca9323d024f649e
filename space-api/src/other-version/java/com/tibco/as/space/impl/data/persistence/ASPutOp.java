/*
 * Decodes a put operation inside a "PutOp" sequence. It holds a required new tuple, then an
 * optional previous tuple that is either a full tuple or a null marker. hasOldTuple reports
 * whether that second slot held a tuple. Both tuples are read against the space definition passed
 * to deserialize.
 */
package com.tibco.as.space.impl.data.persistence;

import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.persistence.PutOp;
import com.tibco.as.space.persistence.WriteOp;

public class ASPutOp extends PutOp {

    /**
     * Stays null when the old-tuple slot in the stream holds a null marker.
     */
    Tuple oldTuple = null;
    Tuple newTuple = null;

    public Tuple getOldTuple() {
        return oldTuple;
    }

    public boolean hasOldTuple() {
        return oldTuple != null;
    }

    public WriteOp.OpType getType() {
        return WriteOp.OpType.PUT;
    }

    public Tuple getTuple() {
        return newTuple;
    }

    public void deserialize(ASDecoder decoder, SpaceDef spaceDef) throws ASSerializerException {
        decoder.decodeSequenceStart(getObjectName());
        newTuple = new ASTuple();
        ((ASTuple) newTuple).deserialize(decoder, spaceDef);
        // The null marker must be consumed with decodeNull so that the sequence end is the next
        // item for decodeSequenceEnd.
        if (!decoder.isNull()) {
            oldTuple = new ASTuple();
            ((ASTuple) oldTuple).deserialize(decoder, spaceDef);
        } else {
            decoder.decodeNull();
        }
        decoder.decodeSequenceEnd(getObjectName());
    }

    public String getObjectName() {
        return "PutOp";
    }

}
