/*
 * Declares the encoding operations implemented by ASEncoder, which prefixes each value with a type
 * tag, and by ASTupleEncoder, which writes untagged values. Callers typed on this interface can
 * write values without knowing which of the two formats is produced.
 */
package com.tibco.as.space.impl.serializer;

import com.tibco.as.space.DateTime;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASString;

public interface ASEncoderBase {

    /**
     * Both implementations wrap the bytes written so far, with getValidLength reporting that same
     * byte count.
     */
    ASBlob getData();
    
    int getLength();

    int getValidLength();
    
    void encodeException(Exception exception) throws ASSerializerException;
    
    void encodeNull() throws ASSerializerException;

    void encodeBoolean(boolean value) throws ASSerializerException;

    void encodeChar(char value) throws ASSerializerException;

    void encodeUChar(char value) throws ASSerializerException;

    void encodeShort(short value) throws ASSerializerException;

    void encodeUShort(short value) throws ASSerializerException;

    void encodeInt(int value) throws ASSerializerException;

    void encodeUInt(int value) throws ASSerializerException;

    void encodeLong(long value) throws ASSerializerException;

    void encodeULong(long value) throws ASSerializerException;

    void encodeFloat(float value) throws ASSerializerException;
    
    void encodeDouble(double value) throws ASSerializerException;

    void encodeBlob(ASBlob data) throws ASSerializerException;

    void encodeString(ASString value) throws ASSerializerException;

    void encodeDateTime(DateTime value) throws ASSerializerException;

    void encodeSequenceStart(String name) throws ASSerializerException;

    void encodeSequenceEnd() throws ASSerializerException;

    /**
     * Dispatches on the value's runtime type to one of the typed methods declared here.
     */
    void encodeObject(Object obj) throws ASSerializerException;
    
}
