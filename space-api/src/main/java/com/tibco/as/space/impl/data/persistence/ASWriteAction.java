/*
 * Decodes a write action. After the shared names it skips several header slots and a transaction
 * id that may be null, then fills the operation list, which getOps exposes directly as a
 * collection of write operations.
 */
package com.tibco.as.space.impl.data.persistence;

import com.tibco.as.space.impl.data.entry.TransactionId;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.persistence.WriteAction;
import com.tibco.as.space.persistence.WriteOp;

import java.util.Collection;

public class ASWriteAction extends ASAction implements WriteAction {

    /**
     * The list is created up front so that getOps never returns null, even before deserialize
     * runs.
     */
    ASOpList ops = new ASOpList();

    public Collection<WriteOp> getOps() {
        return ops;
    }

    public String getObjectName() {
        return "WriteAction";
    }

    public void deserialize(ASDecoder decoder) throws ASSerializerException {
        decoder.decodeSequenceStart(getObjectName());
        super.deserialize(decoder);
        // These three slots are read only to move past them; their values are not kept.
        decoder.decodeLong(0);
        decoder.decodeString(null);
        decoder.decodeNull();
        // the transaction id is read past but not kept
        if (decoder.isNull()) {
            decoder.decodeNull();
        } else {
            TransactionId transactionId = new TransactionId();
            transactionId.deserialize(decoder);
        }
        ops.deserialize(decoder);
        // The trailing boolean and null are also consumed only to reach the closing sequence
        // marker.
        decoder.decodeBool(false);
        decoder.decodeNull();
        decoder.decodeSequenceEnd(getObjectName());
    }

}
