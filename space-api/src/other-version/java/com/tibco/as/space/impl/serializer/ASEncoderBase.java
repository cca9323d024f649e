/*
 * Common write operations shared by the tagged ASEncoder and the untagged ASTupleEncoder, so code
 * that builds a payload can call the same methods against either format. Callers write values one
 * at a time and then take the accumulated bytes with getData.
 */
package com.tibco.as.space.impl.serializer;

import com.tibco.as.space.DateTime;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASString;

public interface ASEncoderBase {

    public ASBlob getData();

    public int getLength();

    public int getValidLength();

    public void encodeNull() throws ASSerializerException;

    public void encodeBoolean(boolean value) throws ASSerializerException;

    public void encodeChar(char value) throws ASSerializerException;

    public void encodeUChar(char value) throws ASSerializerException;

    public void encodeShort(short value) throws ASSerializerException;

    public void encodeUShort(short value) throws ASSerializerException;

    public void encodeInt(int value) throws ASSerializerException;

    public void encodeUInt(int value) throws ASSerializerException;

    public void encodeLong(long value) throws ASSerializerException;

    public void encodeULong(long value) throws ASSerializerException;

    public void encodeFloat(float value) throws ASSerializerException;

    public void encodeDouble(double value) throws ASSerializerException;

    public void encodeBlob(ASBlob value) throws ASSerializerException;

    public void encodeString(ASString value) throws ASSerializerException;

    public void encodeDateTime(DateTime value) throws ASSerializerException;

    public void encodeSequenceStart(String name) throws ASSerializerException;

    public void encodeSequenceEnd() throws ASSerializerException;
    
    /**
     * Both implementations choose one of the typed encode methods from the runtime class and throw
     * ASSerializerException for classes they do not handle.
     */
    public void encodeObject(Object obj) throws ASSerializerException;

}
