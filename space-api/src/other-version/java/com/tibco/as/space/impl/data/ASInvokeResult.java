/*
 * Carries the outcome of a remote invocation on one member: the returned tuple, or an error, plus
 * the caller-supplied context. Instances are built with the metaspace and context, then filled by
 * deserialize from the encoded InvocationResult sequence. Only decoding is supported; encoding
 * throws. Status and hasError are both derived from whether an exception was decoded.
 */
package com.tibco.as.space.impl.data;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.ASMember;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.remote.InvokeResult;

public class ASInvokeResult implements InvokeResult, ASSerializable {

    ASException exception;
    Tuple tuple;
    Tuple context;
    String memberId;
    Metaspace metaspace;

    public ASInvokeResult(Metaspace ms, Tuple context) {
        this.metaspace = ms;
        this.context = context;
    }

    @Override
    public Member getMember() {
        // A new ASMember is built on every call from the stored metaspace and the decoded member
        // id; no member object is cached.
        return new ASMember(metaspace, memberId);
    }

    @Override
    public Tuple getReturn() {
        return tuple;
    }

    @Override
    public Tuple getContext() {
        return context;
    }

    @Override
    public ASException getError() {
        return exception;
    }

    @Override
    public ASStatus getStatus() {
        // With no decoded exception the result counts as OK; otherwise the status comes from the
        // wrapped exception.
        if (exception == null) {
            return ASStatus.OK;
        }
        return exception.getStatus();
    }

    @Override
    public boolean hasError() {
        return exception != null;
    }

    @Override
    public void serialize(ASEncoder encoder) throws ASSerializerException {
        throw new UnsupportedOperationException("Not used");
    }

    @Override
    public void deserialize(ASDecoder decoder) throws ASSerializerException {
        // Wire order is the member id string, then an optional tuple, then an optional exception.
        // Each optional part is either a null marker or the full object. The context is not on the
        // wire; it keeps the value given to the constructor.
        decoder.decodeSequenceStart(getObjectName());
        memberId = decoder.decodeString(memberId).getValue();

        if (decoder.isNull()) {
            decoder.decodeNull();
        } else {
            tuple = new ASTuple();
            ((ASHashMap) tuple).deserialize(decoder);
        }

        if (decoder.isNull()) {
            decoder.decodeNull();
        } else {
            // The encoded error is decoded as an ASCException, then rewrapped as an ASException
            // that copies its status, lite flag and message and keeps it as the cause.
            ASCException cException = new ASCException();
            cException.deserialize(decoder);
            exception = new ASException(cException.getStatus(), cException.isLite(), cException.getMessage(), cException);
        }
        decoder.decodeSequenceEnd(getObjectName());
    }

    @Override
    public String getObjectName() {
        return "InvocationResult";
    }

    @Override
    public String toString() {
        return "ASInvokeResult{" +
                "exception=" + exception +
                ", tuple=" + tuple +
                ", context=" + context +
                ", memberId='" + memberId + '\'' +
                '}';
    }
}
