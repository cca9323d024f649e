/*
 * Static helpers that decode encoded server replies in an ASByteBuffer into tuples, invocation
 * results and space results. Each method builds its own ASDecoder over the buffer and reads either
 * one element or a named sequence ("TupleList" or "ResultList"), taking elements until the decoder
 * reports the sequence end. Decoding failures are dumped through the decoder and rethrown as
 * ASException with SYS_ERROR. The two space-result methods share one rule for each entry: a
 * "Tuple" sequence becomes a result holding that tuple, and a "CException" sequence becomes a
 * result holding the remote error.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.SpaceResult;
import com.tibco.as.space.SpaceResultList;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASCException;
import com.tibco.as.space.impl.data.ASInvokeResult;
import com.tibco.as.space.impl.data.ASInvokeResultList;
import com.tibco.as.space.impl.data.ASSpaceResult;
import com.tibco.as.space.impl.data.ASSpaceResultList;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.remote.InvokeResult;
import com.tibco.as.space.remote.InvokeResultList;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class ResultHelper
{
    /**
     * Decodes a single object. Serializer failures become SYS_ERROR without a decoder dump, and
     * any other runtime exception passes through unwrapped.
     */
    public static Object getValue(ASByteBuffer buffer)
    		throws ASException
    {
    	try
    	{
            ASDecoder decoder = new ASDecoder(buffer);
            return decoder.decodeObject();
    	}
    	catch (ASSerializerException as)
    	{
    		throw new ASException(ASStatus.SYS_ERROR, as);
    	}
    }

    /**
     * Tuples are deserialized against spaceDef in wire order, so an empty sequence gives an empty
     * list. Every exception, not only serializer ones, is dumped and wrapped, so callers only ever
     * see ASException.
     */
    public static LinkedList<Tuple> MakeTupleList(ASByteBuffer buffer, SpaceDef spaceDef)
            throws ASException
    {
        LinkedList<Tuple> tuples = new LinkedList<Tuple>();
        ASDecoder decoder = new ASDecoder(buffer);
        try
        {
            decoder.decodeSequenceStart("TupleList");
            while (!decoder.isSequenceEnd())
            {
                ASTuple tuple = new ASTuple();
                tuple.deserialize(decoder, spaceDef);
                tuples.add(tuple);
            }
            decoder.decodeSequenceEnd("TupleList");
        }
        catch (ASSerializerException ase)
        {
            decoder.dump(ase);
            throw new ASException (ASStatus.SYS_ERROR, ase);
        }
        catch (Exception ex)
        {
        	decoder.dump(ex);
            throw new ASException (ASStatus.SYS_ERROR, ex);
        }
        return tuples;
    }

    /**
     * Decodes one result without any enclosing sequence; ms and context are handed to the result
     * before it reads its data.
     */
    public static InvokeResult MakeInvokeResult(Metaspace ms, ASByteBuffer buffer, Tuple context)
            throws ASException
    {
        ASDecoder decoder = new ASDecoder(buffer);
        ASInvokeResult result = new ASInvokeResult(ms, context);
        try
        {
            result.deserialize(decoder);
        }
        catch (ASSerializerException ase)
        {
            decoder.dump(ase);
            throw new ASException (ASStatus.SYS_ERROR, ase);
        }
        catch (Exception ex)
        {
        	decoder.dump(ex);
            throw new ASException (ASStatus.SYS_ERROR, ex);
        }
        return result;
    }

    /**
     * Each result in the list gets the same ms and context.
     */
    public static InvokeResultList MakeInvokeResultList(Metaspace ms, ASByteBuffer buffer, Tuple context)
            throws ASException
    {
        InvokeResultList list = new ASInvokeResultList();

        ASDecoder decoder = new ASDecoder(buffer);
        try
        {
            decoder.decodeSequenceStart("ResultList");
            while (!decoder.isSequenceEnd())
            {
                ASInvokeResult result = new ASInvokeResult(ms, context);
	            result.deserialize(decoder);
	            list.add(result);
            }
            decoder.decodeSequenceEnd("ResultList");
        }
        catch (ASSerializerException ase)
        {
            decoder.dump(ase);
            throw new ASException (ASStatus.SYS_ERROR, ase);
        }
        catch (Exception ex)
        {
        	decoder.dump(ex);
            throw new ASException (ASStatus.SYS_ERROR, ex);
        }
        return list;
    }

    /**
     * Reads one entry with no surrounding "ResultList". Only serializer failures are wrapped here;
     * other exceptions propagate as they are. A sequence name other than "Tuple" or "CException"
     * leaves the result null.
     */
    public static SpaceResult MakeSpaceResult(ASByteBuffer buffer, SpaceDef spaceDef)
            throws ASException
    {
        SpaceResultList list = new ASSpaceResultList();
        ASDecoder decoder = new ASDecoder(buffer);
        SpaceResult result = null;

        try
        {
        	// The entry type is chosen from the next sequence's name, and the chosen deserializer
        	// then reads that sequence itself.
        	String name = decoder.getSequenceName(null);
        	if (name.equals("Tuple"))
        	{
                ASTuple tuple = new ASTuple();
	            tuple.deserialize(decoder, spaceDef);
			    result = new ASSpaceResult(tuple, null);
	        }
	        else if (name.equals("CException"))
	        {
	            ASCException exception = new ASCException();
	            exception.deserialize(decoder);
	            ASException asException = new ASException(exception.getStatus(), exception.isLite(), exception.getMessage(), exception);

	            // A mismatch is dropped: the result carries neither a tuple nor an error.
	            if (asException.getStatus() == ASStatus.MISMATCHED_TUPLE)
	            {
	                result = new ASSpaceResult(null, null);
	            }
	            else
	            {
	                result = new ASSpaceResult(null, asException);
	            }
	        }
        }
        catch (ASSerializerException as)
        {
            decoder.dump(as);
            throw new ASException(ASStatus.SYS_ERROR, as);
        }

        return result;
    }

    /**
     * The i-th entry is paired with the i-th element of newTuples. For example, entries [null,
     * Tuple X] with newTuples [a, b] give results holding a and then X, and b is never used.
     */
    public static SpaceResultList MakeSpaceResultList(ASByteBuffer buffer, SpaceDef spaceDef, Collection<Tuple> newTuples)
            throws ASException
    {
        SpaceResultList list = new ASSpaceResultList();
        ASDecoder decoder = new ASDecoder(buffer);
        try
        {
        	Iterator<Tuple> tupleIter = null;
        	if (newTuples != null)
        	{
        		tupleIter = newTuples.iterator();
        	}
            decoder.decodeSequenceStart("ResultList");
            while (!decoder.isSequenceEnd())
            {
                Tuple newTuple = null;
            	// The iterator advances on every entry, null or not, so positions stay aligned. If
            	// newTuples has fewer elements than there are entries, next() throws
            	// NoSuchElementException, which the catch below turns into SYS_ERROR.
            	if (tupleIter != null)
            	{
            		newTuple = tupleIter.next();
            	}
            	SpaceResult result = null;
            	
            	// A null entry means no tuple came back for this position. The result reuses the
            	// caller's tuple, or holds null when newTuples is null, and decodeNull consumes
            	// the marker so the loop can move on.
            	if (decoder.isNull())
            	{
            		result = new ASSpaceResult((ASTuple) newTuple, null);
            		decoder.decodeNull();
            	}
            	else
            	{
                    String name = decoder.getSequenceName(null);
                    if (name.equals("Tuple"))
                    {
                        ASTuple tuple = new ASTuple();
                        tuple.deserialize(decoder, spaceDef);
                        result = new ASSpaceResult(tuple, null);
                    }
                    else if (name.equals("CException"))
                    {
                        ASCException exception = new ASCException();
                        exception.deserialize(decoder);
                        ASException asException = new ASException(exception.getStatus(), exception.isLite(), exception.getMessage(), exception);

                        if (asException.getStatus() == ASStatus.MISMATCHED_TUPLE)
                        {
                            result = new ASSpaceResult(null, null);
                        }
                        else
                        {
                            result = new ASSpaceResult(null, asException);
                        }
                    }
            	}

            	// An unrecognised sequence name adds a null element to the list.
            	list.add(result);
            }
            decoder.decodeSequenceEnd("ResultList");
        }
        catch (ASSerializerException ase)
        {
            decoder.dump(ase);
            throw new ASException (ASStatus.SYS_ERROR, ase);
        }
        catch (Exception ex)
        {
        	decoder.dump(ex);
            throw new ASException (ASStatus.SYS_ERROR, ex);
        }
        return list;
    }
}
