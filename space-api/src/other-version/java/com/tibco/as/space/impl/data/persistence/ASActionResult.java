/*
 * Holds the outcome of a persistence action: a failure flag, an optional exception and an optional
 * tuple, and encodes the flag and tuple into a byte array. setFailed sets both the flag and a
 * SYS_ERROR exception, so getStatus and hasError report failure only after that call. setTuple
 * alone leaves the status at OK.
 */
package com.tibco.as.space.impl.data.persistence;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASHashMap;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.persistence.ActionResult;

public class ASActionResult extends ActionResult
{
    ASException exception;
    boolean isFailed;
    Tuple tuple;

    @Override
    public ActionResult setFailed() {
        isFailed = true;
        exception = new ASException(ASStatus.SYS_ERROR, "persist failed");
        return this;
    }

    @Override
    public ActionResult setTuple(Tuple tuple) {
        this.tuple = tuple;
        return this;
    }

    public Tuple getTuple() {
        return tuple;
    }

    /**
     * Layout is an "ActionResult" sequence holding the boolean flag, then either the tuple's own
     * encoding or a null marker. The exception is not encoded, so only isFailed carries failure
     * into the bytes.
     */
    public byte[] serialize() throws ASSerializerException {
        ASEncoder encoder = new ASEncoder();
        encoder.encodeSequenceStart("ActionResult");
        encoder.encodeBoolean(isFailed);
        if (tuple != null) {
            ((ASHashMap)tuple).serialize(encoder);
            encoder.encodeSequenceEnd();
        } else {
            encoder.encodeNull();
        }
        encoder.encodeSequenceEnd();
        // The encoder's accumulated data is returned as a byte array.
        return encoder.getData().trimBytes();
    }

    public ASException getError() {
        return exception;
    }

    /**
     * Returns OK when no exception was set, otherwise the exception's status; after setFailed that
     * status is SYS_ERROR.
     */
    public ASStatus getStatus() {
        if (exception == null) {
            return ASStatus.OK;
        } else {
            return exception.getStatus();
        }
    }

    public boolean hasError() {
        return exception != null;
    }

}
