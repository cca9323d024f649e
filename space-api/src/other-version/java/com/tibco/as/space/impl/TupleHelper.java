/*
 * Converts tuples between ASTuple objects and encoded bytes, rethrowing serializer errors as
 * ASException with SYS_ERROR. Decoding returns null for a null buffer. Encoding handles either one
 * tuple or a collection wrapped in a TupleList sequence. The boolean flag decides whether a null
 * tuple becomes a null marker or is rejected with INVALID_ARG.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;

import java.util.Collection;
import java.util.Iterator;

public class TupleHelper {

    /**
     * Decode failures dump the decoder state before being wrapped; only ASSerializerException is
     * caught.
     */
    public static Tuple deserialize(SpaceDef def, ASByteBuffer buf)
            throws ASException
    {
        if (buf == null) {
            return null;
        }
        ASTuple ret = new ASTuple();
        ASDecoder decoder = new ASDecoder(buf);
        try {
            ret.deserialize(decoder, def);
            return ret;
        }
        catch (ASSerializerException ase) {
            decoder.dump(ase);
            throw new ASException(ASStatus.SYS_ERROR, ase);
        }
    }

    /**
     * keysOnly is passed through to ASTuple.serialize. The tuple must be an ASTuple, or the cast
     * throws a ClassCastException that is not wrapped. With flagNulls set, a null tuple yields an
     * ASBlob built from null instead of an error.
     */
    public static ASBlob serialize(SpaceDef def, Tuple tuple, boolean keysOnly, boolean flagNulls)
            throws ASException
    {
        try {
            if (tuple == null) {
                if (flagNulls) {
                    return new ASBlob(null);
                } else {
                    throw new ASException(ASStatus.INVALID_ARG, "null tuple");
                }
            }
            ASEncoder encoder = new ASEncoder();
            ((ASTuple)tuple).serialize(encoder, keysOnly, def);
            return encoder.getData();
        } catch (ASSerializerException ase) {
            throw new ASException(ASStatus.SYS_ERROR, ase);
        }
    }

    /**
     * Elements are encoded in the collection's iteration order. A null element met part-way
     * through aborts the whole encoding with INVALID_ARG when flag is false. An empty collection
     * gives a sequence holding only start and end markers.
     */
    public static ASBlob serialize(SpaceDef def, Collection<Tuple> tuples, boolean keysOnly, boolean flag)
            throws ASException
    {
        ASEncoder enc = null;
        try {
            enc = new ASEncoder();
            enc.encodeSequenceStart("TupleList");
            Iterator it = tuples.iterator();
            ASTuple tuple = null;
            while (it.hasNext()) {
                tuple = (ASTuple)it.next();
                if (tuple == null) {
                    if (flag) {
                        enc.encodeNull();
                    }
                    else {
                        throw new ASException(ASStatus.INVALID_ARG, "null tuple");
                    }
                }
                else {
                    tuple.serialize(enc, keysOnly, def);
                }
            }
            enc.encodeSequenceEnd();
            return enc.getData();
        } catch (ASSerializerException ase) {
            throw new ASException(ASStatus.SYS_ERROR, ase);
        }
    }

}
