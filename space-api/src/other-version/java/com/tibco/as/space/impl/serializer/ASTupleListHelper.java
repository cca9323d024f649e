/*
 * Packs a collection of tuples into one tagged stream, wrapped in a sequence named TupleList, with
 * each tuple serializing itself under the keysOnly flag. deserialize reads such a stream back,
 * creating tuples until the decoder reports the end of the sequence.
 */
package com.tibco.as.space.impl.serializer;

import com.tibco.as.space.ASException;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASTuple;

import java.util.ArrayList;
import java.util.Collection;

public class ASTupleListHelper {
	public static ASBlob serialize(Collection<Tuple> tuples, boolean keysOnly, SpaceDef spaceDef) throws ASSerializerException {
		ASEncoder encoder = new ASEncoder();
		encoder.encodeSequenceStart("TupleList");
		for(Tuple tuple: tuples) {
			// Every element must be an ASTuple; any other Tuple implementation throws
			// ClassCastException here.
			ASTuple asTuple = (ASTuple)tuple;
			asTuple.serialize(encoder, keysOnly, spaceDef);
		}
		encoder.encodeSequenceEnd();
		return encoder.getData();
	}
	
	public static Collection<Tuple> deserialize(ASByteBuffer buffer, SpaceDef spaceDef) throws ASSerializerException, ASException {
		Collection<Tuple> tuples = new ArrayList<Tuple>();
		ASDecoder decoder = new ASDecoder(buffer);
		decoder.decodeSequenceStart("TupleList");
		while (!decoder.isSequenceEnd()) {
			ASTuple tuple = new ASTuple();
			tuple.deserialize(decoder, spaceDef);
			tuples.add(tuple);
		}
		decoder.decodeSequenceEnd("TupleList");
		return tuples;
	}
}
