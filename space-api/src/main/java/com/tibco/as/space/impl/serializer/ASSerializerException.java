/*
 * Checked exception raised when encoding or decoding fails, built from a message, an underlying
 * cause, or both.
 */
package com.tibco.as.space.impl.serializer;

public class ASSerializerException extends Exception {
    public ASSerializerException(String message, Throwable cause) {
        super(message, cause);
    }

    public ASSerializerException(String message) {
        super(message);
    }

    public ASSerializerException(Throwable cause) {
        super(cause);
    }
}
