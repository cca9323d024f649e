/*
 * Decodes encoded replies into API result objects: lists of tuples, invocation results and
 * per-operation space results. Each method wraps the buffer in a fresh ASDecoder. It then reads
 * either one item or a named sequence bracketed by start and end markers. Decode failures are
 * turned into an ASException with SYS_ERROR after the decoder state is dumped. Space results are
 * built from either a Tuple or a CException item. A MISMATCHED_TUPLE exception becomes a result
 * with neither tuple nor error, and other exceptions are carried as the result's error instead of
 * being thrown.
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ResultHelper {

    /**
     * Reads a TupleList sequence, deserializing each element against def until the end marker; an
     * empty sequence yields an empty list. Any exception, not only serializer errors, is dumped
     * and rethrown as SYS_ERROR.
     */
    public static ArrayList<Tuple> MakeTupleList(ASByteBuffer buf, SpaceDef def) throws ASException {
        ArrayList<Tuple> ret = new ArrayList<Tuple>();
        ASDecoder decoder = new ASDecoder(buf);
        try {
            decoder.decodeSequenceStart("TupleList");
            while (!decoder.isSequenceEnd()) {
                ASTuple tuple = new ASTuple();
                tuple.deserialize(decoder, def);
                ret.add(tuple);
            }
            decoder.decodeSequenceEnd("TupleList");
            return ret;
        } catch (ASSerializerException ase) {
            decoder.dump(ase);
            throw new ASException(ASStatus.SYS_ERROR, ase);
        } catch (Exception ex) {
            decoder.dump(ex);
            throw new ASException(ASStatus.SYS_ERROR, ex);
        }
    }

    /**
     * Decodes a single invocation result with no surrounding sequence; ms and context are handed
     * to the result before decoding starts.
     */
    public static InvokeResult MakeInvokeResult(Metaspace ms, ASByteBuffer buf, Tuple context) throws ASException {
        ASDecoder dec = new ASDecoder(buf);
        ASInvokeResult ret = new ASInvokeResult(ms, context);
        try {
            ret.deserialize(dec);
            return ret;
        } catch (ASSerializerException ase) {
            dec.dump(ase);
            throw new ASException(ASStatus.SYS_ERROR, ase);
        } catch (Exception ex) {
            dec.dump(ex);
            throw new ASException(ASStatus.SYS_ERROR, ex);
        }
    }

    /**
     * Same loop as MakeTupleList but over a ResultList sequence; every element is an
     * ASInvokeResult built with the same ms and context.
     */
    public static InvokeResultList MakeInvokeResultList(Metaspace ms, ASByteBuffer buf, Tuple context) throws ASException {
        InvokeResultList ret = new ASInvokeResultList();
        ASDecoder dec = new ASDecoder(buf);
        try {
            dec.decodeSequenceStart("ResultList");
            while (!dec.isSequenceEnd()) {
                ASInvokeResult tuple = new ASInvokeResult(ms, context);
                tuple.deserialize(dec);
                ret.add(tuple);
            }
            dec.decodeSequenceEnd("ResultList");
            return ret;
        } catch (ASSerializerException ase) {
            dec.dump(ase);
            throw new ASException(ASStatus.SYS_ERROR, ase);
        } catch (Exception ex) {
            dec.dump(ex);
            throw new ASException(ASStatus.SYS_ERROR, ex);
        }
    }

    /**
     * Decodes one result by peeking at the next item's sequence name. Only ASSerializerException
     * is caught here, so other runtime failures propagate unwrapped. A name other than Tuple or
     * CException leaves out as null, and null is returned.
     */
    public static SpaceResult MakeSpaceResult(ASByteBuffer buf, SpaceDef def) throws ASException {
        ASSpaceResultList ret = new ASSpaceResultList();
        ASDecoder dec = new ASDecoder(buf);
        SpaceResult out = null;
        try {
            String name = dec.getSequenceName(null);
            if (name.equals("Tuple")) {
                ASTuple tuple = new ASTuple();
                tuple.deserialize(dec, def);
                out = new ASSpaceResult(tuple, null);
            } else if (name.equals("CException")) {
                ASCException op = new ASCException();
                op.deserialize(dec);
                // The decoded remote error becomes the cause of the ASException, which keeps its
                // status, lite flag and message.
                ASException ex = new ASException(op.getStatus(), op.isLite(), op.getMessage(), op);
                // A mismatched tuple is reported as a result with neither tuple nor exception, not
                // as an error.
                if (ex.getStatus() == ASStatus.MISMATCHED_TUPLE) {
                    out = new ASSpaceResult(null, null);
                } else {
                    out = new ASSpaceResult(null, ex);
                }
            }
            return out;
        } catch (ASSerializerException as) {
            dec.dump(as);
            throw new ASException(ASStatus.SYS_ERROR, as);
        }
    }

    /**
     * Decodes a ResultList where each entry is null, a Tuple or a CException. When newTuples is
     * given it is walked in step with the entries, so the n-th result pairs with the n-th tuple.
     * It must hold at least as many elements as there are results; a shortfall makes it.next()
     * throw NoSuchElementException, which the generic catch turns into SYS_ERROR.
     */
    public static SpaceResultList MakeSpaceResultList(ASByteBuffer buf, SpaceDef def, Collection<Tuple> newTuples) throws ASException {
        SpaceResultList ret = new ASSpaceResultList();

        ASDecoder decoder = new ASDecoder(buf);
        try {
            Iterator<Tuple> it = null;
            if (newTuples != null) {
                it = newTuples.iterator();
            }
            decoder.decodeSequenceStart("ResultList");
            while (!decoder.isSequenceEnd()) {
                Tuple newTuple = null;
                if (it != null) {
                    newTuple = it.next();
                }
                SpaceResult out = null;
                // A null entry means no tuple came back, so the result carries the caller's own
                // tuple, which must be an ASTuple for the cast; with newTuples null the result has
                // no tuple. The null marker must still be consumed before the next entry is read.
                if (decoder.isNull()) {
                    out = new ASSpaceResult((ASTuple) newTuple, null);
                    decoder.decodeNull();
                } else {
                    String name = decoder.getSequenceName(null);
                    if (name.equals("Tuple")) {
                        ASTuple tuple = new ASTuple();
                        tuple.deserialize(decoder, def);
                        out = new ASSpaceResult(tuple, null);
                    } else if (name.equals("CException")) {
                        ASCException op = new ASCException();
                        op.deserialize(decoder);

                        ASException ex = new ASException(op.getStatus(), op.isLite(), op.getMessage(), op);
                        if (ex.getStatus() == ASStatus.MISMATCHED_TUPLE) {
                            out = new ASSpaceResult(null, null);
                        } else {
                            out = new ASSpaceResult(null, ex);
                        }
                    }
                }
                // An unrecognized sequence name adds a null result, which still keeps list
                // positions aligned with newTuples.
                ret.add(out);
            }
            decoder.decodeSequenceEnd("ResultList");
        } catch (ASSerializerException ase) {
            decoder.dump(ase);
            throw new ASException(ASStatus.SYS_ERROR, ase);
        } catch (Exception ex) {
            decoder.dump(ex);
            throw new ASException(ASStatus.SYS_ERROR, ex);
        }
        return ret;
    }
}
