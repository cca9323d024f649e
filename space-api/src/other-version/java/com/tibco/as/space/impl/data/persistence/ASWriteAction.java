/*
 * Decodes a batch of write operations. Inside a "WriteAction" sequence it reads each nested
 * sequence's name, builds an ASPutOp or ASTakeOp for it and appends it to ops in stream order. Any
 * other name stops decoding with ASSerializerException. getOps returns the field itself, and ops
 * is never cleared, so a second deserialize on the same instance appends to the earlier
 * operations.
 */
package com.tibco.as.space.impl.data.persistence;

import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.persistence.WriteAction;
import com.tibco.as.space.persistence.WriteOp;

import java.util.ArrayList;
import java.util.Collection;

public class ASWriteAction extends ASAction implements WriteAction{

    ArrayList<WriteOp> ops = new ArrayList<WriteOp>();
    public ASWriteAction(String metaspaceName, String spaceName) {
        super(metaspaceName, spaceName);
    }

    public Collection<WriteOp> getOps() {
        return ops;
    }

    @Override
    public String getObjectName() {
        return "WriteAction";
    }

    @Override
    public void deserialize(ASDecoder decoder, SpaceDef spaceDef) throws ASSerializerException {
        decoder.decodeSequenceStart(getObjectName());
        // An empty batch, where the start is followed directly by the end, leaves ops empty.
        while (!decoder.isSequenceEnd()) {
            // The op's own deserialize then opens this same sequence by name, so the name read
            // here decides which class takes over the stream.
            String sName = decoder.getSequenceName(null);
            if (sName.equals("PutOp")) {
                ASPutOp op = new ASPutOp();
                op.deserialize(decoder, spaceDef);
                ops.add(op);
            } else if (sName.equals("TakeOp")) {
                ASTakeOp op = new ASTakeOp();
                op.deserialize(decoder, spaceDef);
                ops.add(op);
            } else {
                // For example, a nested "ReadAction" sequence stops decoding here, and any ops
                // decoded before it stay in the list.
                throw new ASSerializerException("Unexpected object type " + sName);
            }
        }
        decoder.decodeSequenceEnd(getObjectName());
    }
}
