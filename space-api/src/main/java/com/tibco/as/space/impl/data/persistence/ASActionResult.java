/*
 * Collects the outcome of a persistence action through chained setters: an optional tuple and an
 * optional exception. It encodes that outcome as an "ActionResult" sequence of bytes. The status
 * and the error state both come from the exception alone, and a null exception means OK.
 */
package com.tibco.as.space.impl.data.persistence;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASString;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.persistence.ActionResult;

public class ASActionResult extends ActionResult {

    ASException exception;
    Tuple tuple;

    @Override
    public ActionResult setFailed() {
        exception = new ASException(ASStatus.SYS_ERROR,"persist failed");
        return this;
    }

    @Override
    public ActionResult setFailed(ASException exception) {
        this.exception = exception;
        return this;
    }

    @Override
    public ActionResult setTuple(Tuple tuple) {
        this.tuple = tuple;
        return this;
    }

    @Override
    public Tuple getTuple() {
        return tuple;
    }

    public byte [] serialize() throws ASSerializerException 
    {
        ASEncoder encoder = new ASEncoder();
        encoder.encodeSequenceStart("ActionResult");
        // Three fixed slots come before the tuple and the exception: an empty string, a zero long
        // and a null. None of them carries any state from this object.
        encoder.encodeString(new ASString(""));
        encoder.encodeLong(0);
        encoder.encodeNull();
        encoder.encodeObject(tuple);
        encoder.encodeException(exception);
        encoder.encodeSequenceEnd();
        return encoder.getData().trimBytes();
    }

    public ASException getError() {
        return exception;
    }

    /**
     * A failed result reports the exception's own status. For example, after the no-argument
     * setFailed this returns SYS_ERROR.
     */
    public ASStatus getStatus() {
        if(exception==null)
            return ASStatus.OK;
        return exception.getStatus();
    }

    public boolean hasError() {
        return exception != null;
    }

}
