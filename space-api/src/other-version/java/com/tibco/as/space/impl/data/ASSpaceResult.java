/*
 * Pairs an optional tuple with an optional exception for one space operation. Error and status are
 * both derived from whether an exception is present.
 */
package com.tibco.as.space.impl.data;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.SpaceResult;
import com.tibco.as.space.Tuple;

public class ASSpaceResult implements SpaceResult {

    private ASTuple tuple;
    private ASException exception;

    public ASSpaceResult(ASTuple tuple, ASException exception) {
        this.tuple = tuple;
        this.exception = exception;
    }

    @Override
    public Tuple getTuple() {
        return tuple;
    }

    @Override
    public ASException getError() {
        // Returns the stored exception when present and null otherwise.
        if (hasError()) {
            return exception;
        } else {
            return null;
        }

    }

    @Override
    public ASStatus getStatus() {
        // A missing exception means OK; otherwise the exception's own status is reported.
        if (exception == null) {
            return ASStatus.OK;
        } else {
            return exception.getStatus();
        }
    }

    @Override
    public boolean hasError() {
        return exception != null;
    }

    @Override
    public String toString() {
        return "ASSpaceResult{" +
                "tuple=" + tuple +
                ", exception=" + exception +
                '}';
    }
}
