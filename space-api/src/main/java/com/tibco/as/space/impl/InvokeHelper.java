/*
 * Turns an invocation context tuple into a blob: a null context becomes a blob wrapping null, and
 * any other tuple is serialized, with serializer failures rethrown as ASException carrying
 * SYS_ERROR.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASHashMap;
import com.tibco.as.space.impl.serializer.ASSerializerException;

public class InvokeHelper {
    public static ASBlob serialize(Tuple context) throws ASException {
        if (context == null) {
            return new ASBlob(null);
        }

        // A Tuple that is not an ASHashMap fails here with ClassCastException.
        ASHashMap contextTuple = (ASHashMap) context;

        try {
            return contextTuple.serializeASBlob();
        } catch (ASSerializerException se) {
            throw new ASException(ASStatus.SYS_ERROR, se);
        }
    }
}
