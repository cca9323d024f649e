/*
 * Converts a collection of tuples to and from a "TupleList" sequence in the tagged format, with
 * each tuple encoding or decoding itself between the sequence markers.
 */
package com.tibco.as.space.impl.serializer;

import com.tibco.as.space.ASException;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.security.ASSecurityException;

import java.util.ArrayList;
import java.util.Collection;

public class ASTupleListHelper {

    /**
     * An empty collection still produces the start and end markers; keysOnly and spaceDef are
     * handed to each tuple's own serialize.
     */
    public static ASBlob serialize(Collection<Tuple> tuples, boolean keysOnly, SpaceDef spaceDef) throws ASSerializerException, ASSecurityException {

        ASEncoder encoder = new ASEncoder();
        encoder.encodeSequenceStart("TupleList");

        for (Tuple tuple : tuples) {
            ((ASTuple) tuple).serialize(encoder, keysOnly, spaceDef);
        }
        encoder.encodeSequenceEnd();

        return encoder.getData();
    }

    public static Collection<Tuple> deserialize(ASByteBuffer buffer, SpaceDef spaceDef) throws ASSerializerException, ASException {

        Collection<Tuple> tuples = new ArrayList<Tuple>();

        ASDecoder decoder = new ASDecoder(buffer);

        decoder.decodeSequenceStart("TupleList");

        // Reads tuples until the decoder reports the end marker, and the returned list keeps the
        // encoded order.
        while (true) {
            if (decoder.isSequenceEnd()) {
                break;
            }
            ASTuple tuple = new ASTuple();
            tuple.deserialize(decoder, spaceDef);
            tuples.add(tuple);
        }

        decoder.decodeSequenceEnd("TupleList");

        return tuples;
    }

}
