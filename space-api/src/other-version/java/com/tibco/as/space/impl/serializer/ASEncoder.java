/*
 * Writes values in a self-describing form: each encode call puts a SerTag value into a growable
 * stream, followed by the value's payload written by a Utils helper. Signed and unsigned variants
 * write the same payload and differ only in their tag. Nested data is bracketed by
 * encodeSequenceStart, which also records a name, and by encodeSequenceEnd. encodeObject picks the
 * encode method from the value's runtime type, and getData returns everything written so far.
 */
package com.tibco.as.space.impl.serializer;

import com.tibco.as.space.DateTime;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASString;

public class ASEncoder implements ASEncoderBase {
    /**
     * Receives every byte written; its count is the amount of data that getData and getValidLength
     * report.
     */
    ASByteArrayOutputStream stream;

    public ASEncoder() {
        stream = new ASByteArrayOutputStream();
    }

    public ASEncoder(int length) {
        stream = new ASByteArrayOutputStream(length);
    }

    @Override
    public ASBlob getData() {
        // Wraps the stream's backing array limited to getCount() bytes, so only bytes actually
        // written are part of the blob.
        return new ASBlob(stream.array(), stream.getCount());
    }

    @Override
    public int getLength() {
        return stream.size();
    }

    @Override
    public int getValidLength() {
        return stream.getCount();
    }
    

    @Override
    public void encodeNull() throws ASSerializerException {
        stream.write(SerTag.SerNull.getValue());
    }

    @Override
    public void encodeBoolean(boolean value) throws ASSerializerException {
        stream.write(SerTag.SerBool.getValue());
        stream.write((byte) (value ? 1 : 0));
    }

    @Override
    public void encodeChar(char value) throws ASSerializerException {
        stream.write(SerTag.SerChar.getValue());
        // Only the low 8 bits of the char survive the cast, so char value 0x0141 is written as
        // 0x41; encodeUChar behaves the same way.
        stream.write((byte) value);
    }

    @Override
    public void encodeUChar(char value) throws ASSerializerException {
        stream.write(SerTag.SerUChar.getValue());
        stream.write((byte) value);
    }

    @Override
    public void encodeShort(short value) throws ASSerializerException {
        stream.write(SerTag.SerShort.getValue());
        Utils.encodeShort(value, stream);
    }

    @Override
    public void encodeUShort(short value) throws ASSerializerException {
        stream.write(SerTag.SerUShort.getValue());
        Utils.encodeShort(value, stream);
    }

    @Override
    public void encodeInt(int value) throws ASSerializerException {
        stream.write(SerTag.SerInt.getValue());
        Utils.encodeInt(value, stream);
    }

    @Override
    public void encodeUInt(int value) throws ASSerializerException {
        stream.write(SerTag.SerUInt.getValue());
        Utils.encodeInt(value, stream);
    }

    @Override
    public void encodeLong(long value) throws ASSerializerException {
        stream.write(SerTag.SerLong.getValue());
        Utils.encodeLong(value, this.stream);
    }

    @Override
    public void encodeULong(long value) throws ASSerializerException {
        stream.write(SerTag.SerULong.getValue());
        Utils.encodeLong(value, stream);
    }

    @Override
    public void encodeFloat(float value) throws ASSerializerException {
        stream.write(SerTag.SerFloat.getValue());
        Utils.encodeFloat(value, stream);
    }

    @Override
    public void encodeDouble(double value) throws ASSerializerException {
        stream.write(SerTag.SerDouble.getValue());
        Utils.encodeDouble(value, stream);
    }

    @Override
    public void encodeBlob(ASBlob value) throws ASSerializerException {
        stream.write(SerTag.SerBlob.getValue());
        Utils.encodeBytes(value, stream);
    }

    @Override
    public void encodeString(ASString value) throws ASSerializerException {
        stream.write(SerTag.SerString.getValue());
        Utils.encodeString(value, stream);
    }

    @Override
    public void encodeDateTime(DateTime value) throws ASSerializerException {
        stream.write(SerTag.SerDateTime.getValue());
        Utils.encodeDateTime(value, stream);
    }

    @Override
    public void encodeSequenceStart(String name) throws ASSerializerException {
        stream.write(SerTag.SerSequenceStart.getValue());
        // The name goes through the string payload routine but gets no SerString tag of its own,
        // so it sits directly after the sequence-start tag.
        Utils.encodeString(new ASString(name), stream);
    }

    @Override
    public void encodeSequenceEnd() throws ASSerializerException {
        stream.write(SerTag.SerSequenceEnd.getValue());
    }
    
    /**
     * The tested classes are all distinct, so at most one branch matches. Only the signed encoders
     * are reachable from here, and a type such as Byte falls through to the exception.
     */
    @Override
    public void encodeObject(Object obj) throws ASSerializerException {

        if (obj instanceof java.lang.Integer) {
            encodeInt((Integer) obj);
        } else if (obj instanceof ASString) {
            encodeString((ASString) obj);
        } else if (obj instanceof java.lang.Boolean) {
            encodeBoolean((Boolean) obj);
        } else if (obj instanceof ASBlob) {
            encodeBlob((ASBlob) obj);
        } else if (obj instanceof java.lang.Long) {
            encodeLong((Long) obj);
        } else if (obj instanceof java.lang.Double) {
            encodeDouble((Double) obj);
        } else if (obj instanceof java.lang.Float) {
            encodeFloat((Float) obj);
        } else if (obj instanceof DateTime) {
            encodeDateTime((DateTime) obj);
        } else if (obj instanceof java.lang.Character) {
            encodeChar((Character) obj);
        } else if (obj instanceof java.lang.Short) {
            encodeShort((Short) obj);
        } else {
        	// A null obj matches no instanceof test, so it reaches this line and getClass() throws
        	// NullPointerException rather than the serializer exception.
        	throw new ASSerializerException("object not supported type="+obj.getClass().getName());
        }
    }
}
