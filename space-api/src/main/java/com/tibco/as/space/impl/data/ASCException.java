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

/**
 * An error record decoded from a remote reply. Only decoding is supported. Status stays SYS_ERROR
 * until a record is decoded.
 */
public class ASCException extends Exception implements ASSerializable
{
    private boolean isLite;
    private String message;
    private ASStatus status = ASStatus.SYS_ERROR;

    /**
     * Returns the message decoded from the remote exception.
     *
     * @return  The detail message string of this <code>Throwable</code>
     */
    public String getMessage()
    {
        return this.message;
    }

    public ASStatus getStatus()
    {
        return status;
    }

    public boolean isLite()
    {
        return isLite;
    }

    // ASSerializable interface ...

    public void serialize(ASEncoder encoder)
            throws ASSerializerException
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void deserialize(ASDecoder decoder)
            throws ASSerializerException
    {
        List<StackTraceElement> traceElements = new ArrayList<StackTraceElement>();

        decoder.decodeSequenceStart("CException");
        {
            status = EnumHelper.getStatus(  decoder.decodeInt(status.getStatus()) );
            int length = 0;
            length = decoder.decodeInt(length);

            // The nested "Exception" sequence must carry a null object first; anything else is
            // rejected with IllegalStateException.
            decoder.decodeSequenceStart(getObjectName());
            if (decoder.isNull())
            {
                decoder.decodeNull();
            }
            else
            {
                throw new IllegalStateException("exception has object");
            }

            isLite = decoder.decodeBool(isLite());

            // Frames repeat until the inner sequence ends. Every frame whose first string is
            // non-empty overwrites message, so the last such frame wins.
            while (!decoder.isSequenceEnd())
            {
                String className = null;
                String methodName = null;
                String fileName = null;
                String lineNumber = null;
                int lineNum = 0;

                // each entry holds the cause and message, then file, function and line
                className = decoder.decodeString(className).getValue();
                methodName = decoder.decodeString(methodName).getValue();

                if (className != null && !className.equals(""))
                {
                    message = className + " " + methodName;
                }

                fileName = decoder.decodeString(fileName).getValue();

                // function, optionally prefixed with "class:"
                lineNumber = decoder.decodeString(lineNumber).getValue();

                // "Cls:fn" gives class "Cls" and method "fn". A bare "fn" gives class "Native".
                // With three or more parts, e.g. "a:b:c", the class stays "Native" and the method
                // is "a". A null or empty string gives an empty method.
                StringTokenizer st = new StringTokenizer(lineNumber == null ? "" : lineNumber, ":");

                String clazz = "Native";
                int countTokens = st.countTokens();
                if (countTokens == 2)
                {
                    clazz = st.nextToken();
                }

                methodName = st.hasMoreTokens() ? st.nextToken() : "";

                lineNum = decoder.decodeInt(lineNum);

                traceElements.add(new StackTraceElement(clazz, methodName, fileName, lineNum));
            }

            decoder.decodeSequenceEnd(getObjectName());

            // The decoded frames replace this exception's local stack trace, in the order
            // received.
            setStackTrace(traceElements.toArray(new StackTraceElement[traceElements.size()]));

        }
        decoder.decodeSequenceEnd("CException");
    }

    public String getObjectName()
    {
        return "Exception";
    }
}
