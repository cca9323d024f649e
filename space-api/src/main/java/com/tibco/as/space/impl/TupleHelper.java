/*
 * Converts tuples to and from encoded bytes for a given space definition, turning security and
 * serializer failures into ASException with SYS_ERROR. Decoding handles a single tuple. Encoding
 * handles either one tuple or a collection written as a "TupleList" sequence, the same name
 * ResultHelper.MakeTupleList reads.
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
import com.tibco.as.space.security.ASSecurityException;

import java.util.Collection;

public class TupleHelper
{
    /**
     * A null buffer returns null instead of throwing. Only serializer failures dump the decoder
     * state; security failures are wrapped straight away.
     */
    public static Tuple deserialize(final SpaceDef spaceDef, final ASByteBuffer buffer)
            throws ASException
    {
        if (buffer == null)
        {
            return null;
        }

        ASTuple tuple = new ASTuple();
        ASDecoder decoder = new ASDecoder(buffer);

        try
        {
            tuple.deserialize(decoder, spaceDef);
        }
        catch (ASSecurityException sece)
        {
            throw new ASException(ASStatus.SYS_ERROR, sece);
        }
        catch (ASSerializerException ase)
        {
            decoder.dump(ase);
            throw new ASException(ASStatus.SYS_ERROR, ase);
        }

        return tuple;
    }

    /**
     * With nullOK set, a null tuple gives an ASBlob wrapping null, and without it the call fails
     * with INVALID_ARG. Any non-null tuple must be an ASTuple, because it is cast to one before
     * encoding. keysOnly is passed through to the tuple's own serialize.
     */
    public static ASBlob serialize (final SpaceDef spaceDef, final Tuple tuple, final boolean keysOnly, final boolean nullOK)
            throws ASException
    {
        try
        {
            if (tuple == null)
            {
                if (!nullOK)
                {
                    throw new ASException(ASStatus.INVALID_ARG, "null tuple");
                }
                return new ASBlob(null);
            }

            ASEncoder encoder = new ASEncoder();
            ((ASTuple) tuple).serialize(encoder, keysOnly, spaceDef);
            return  encoder.getData();
        }
        catch (ASSecurityException sece)
        {
            throw new ASException(ASStatus.SYS_ERROR, sece);
        }
        catch (ASSerializerException ase)
        {
            throw new ASException(ASStatus.SYS_ERROR, ase);
        }
    }

    /**
     * Elements are written in iteration order. With nullOK set, a null element becomes an encoded
     * null marker; without it, the first null aborts with INVALID_ARG and no data is returned. An
     * empty collection encodes only the sequence start and end. The collection itself must be
     * non-null.
     */
    public static ASBlob serialize (final SpaceDef spaceDef, final Collection<Tuple> tuples, final boolean keysOnly, final boolean nullOK)
            throws ASException
    {
        try
        {
            ASEncoder encoder = new ASEncoder();
            encoder.encodeSequenceStart("TupleList");
            for (Tuple tuple : tuples)
            {
                if (tuple == null)
                {
                    if (!nullOK)
                    {
                        throw new ASException(ASStatus.INVALID_ARG, "null tuple");
                    }
                    encoder.encodeNull();
                    continue;
                }

                ((ASTuple)tuple).serialize(encoder, keysOnly, spaceDef);
            }
            // The sequence must be closed before getData so the encoded list is complete.
            encoder.encodeSequenceEnd();

            return  encoder.getData();
        }
        catch (ASSecurityException sece)
        {
            throw new ASException(ASStatus.SYS_ERROR, sece);
        }
        catch (ASSerializerException ase)
        {
            throw new ASException(ASStatus.SYS_ERROR, ase);
        }
    }
}
