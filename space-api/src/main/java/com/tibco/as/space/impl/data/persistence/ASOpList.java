package com.tibco.as.space.impl.data.persistence;

import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.persistence.WriteOp;

import java.util.ArrayList;

/**
 * The operations of a write action, decoded from an "OpList" sequence that holds one "PutOp" or
 * "TakeOp" sequence per operation.
 */
public class ASOpList extends ArrayList<WriteOp> {

	/**
	 * Decoded operations are appended in wire order; any other sequence name fails.
	 */
	public void deserialize(ASDecoder decoder) throws ASSerializerException {
		decoder.decodeSequenceStart("OpList");
		while (!decoder.isSequenceEnd()) {
			String name = decoder.getSequenceName(null);
			if (name.equals("PutOp")) {
				ASPutOp op = new ASPutOp();
				op.deserialize(decoder);
				add(op);
			} else if (name.equals("TakeOp")) {
				ASTakeOp op = new ASTakeOp();
				op.deserialize(decoder);
				add(op);
			} else {
				throw new ASSerializerException("unknown op " + name);
			}
		}
		decoder.decodeSequenceEnd("OpList");
	}
}
