/*
 * Decodes a CException record from an encoded reply into a Java exception carrying an ASStatus, a
 * lite flag, a message and a rebuilt stack trace. deserialize reads fields in a fixed order:
 * status, stack depth, a nested Exception sequence whose object slot must be null, the lite flag,
 * then stack frames until the sequence ends. ResultHelper then reads the decoded values through
 * the getters.
 */
package com.tibco.as.space.impl.data;

import com.tibco.as.space.ASStatus;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.impl.serializer.EnumHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ASCException extends Exception
        implements ASSerializable {

    /**
     * Defaults to SYS_ERROR until deserialize replaces it with the decoded status.
     */
    private ASStatus status = ASStatus.SYS_ERROR;
    private boolean isLite;
    /**
     * Built from the decoded frames rather than passed to Exception; it stays null when no frame
     * has a class name.
     */
    private String message;

    public ASCException() {
        super();
    }

    public String getMessage() {
        return message;
    }

    public ASStatus getStatus() {
        return status;
    }

    public boolean isLite() {
        return isLite;
    }

    public void serialize(ASEncoder enc)
            throws ASSerializerException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void deserialize(ASDecoder dec)
            throws ASSerializerException {
        dec.decodeSequenceStart("CException");
        // The status arrives as an int code and is mapped back to an ASStatus.
        status = EnumHelper.getStatus(dec.decodeInt(status.getStatus()));
        int stackDepth = 0;

        stackDepth = dec.decodeInt(stackDepth);
        dec.decodeSequenceStart(getObjectName());
        // The nested sequence's object slot must be empty; a non-null value throws
        // IllegalStateException, which is not an ASSerializerException.
        if (dec.isNull()) {
            dec.decodeNull();
        } else {
            throw new IllegalStateException("exception has object");
        }
        isLite = dec.decodeBool(isLite());
        String className;
        String fullMessage;
        String fileName;
        String methodName;
        int lineNum;
        List<StackTraceElement> stackTrace = new ArrayList<StackTraceElement>();

        while (!dec.isSequenceEnd()) {
            className = null;
            fullMessage = null;
            fileName = null;
            methodName = null;
            lineNum = 0;
            className = dec.decodeString(className).getValue();
            fullMessage = dec.decodeString(fullMessage).getValue();
            // Each frame with a non-empty class name overwrites message, so the last such frame
            // supplies it; for example, class ASException with text timeout gives "ASException
            // timeout".
            if (className != null && !className.equals("")) {
                message = className + " " + fullMessage;
            }
            fileName = dec.decodeString(fileName).getValue();
            methodName = dec.decodeString(methodName).getValue();

            // method names arrive as "Class:method" or just "method"
            StringTokenizer st = new StringTokenizer(methodName == null ? "" : methodName, ":");
            String shortClassName = "Native";
            // Examples: "Space:put" gives class Space and method put. "put" alone keeps class
            // Native. "a:b:c" has three tokens, so the class stays Native and the method becomes
            // a. A null or empty name yields an empty method.
            if (st.countTokens() == 2) {
                shortClassName = st.nextToken();
            }
            methodName = st.hasMoreTokens() ? st.nextToken() : "";
            lineNum = dec.decodeInt(lineNum);

            stackTrace.add(new StackTraceElement(shortClassName, methodName, fileName, lineNum));
        }
        dec.decodeSequenceEnd(getObjectName());
        // Replaces the local trace with the decoded frames, in the order they arrived.
        this.setStackTrace(stackTrace.toArray(new StackTraceElement[stackTrace.size()]));
        dec.decodeSequenceEnd("CException");
    }

    /**
     * Name of the nested sequence that holds the object slot, lite flag and frames.
     */
    public String getObjectName() {
        return "Exception";
    }
}
