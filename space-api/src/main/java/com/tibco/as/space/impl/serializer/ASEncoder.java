/*
 * Writes values into a growing byte stream in a tagged format, where each value is a SerTag byte
 * identifying its type followed by its payload as produced by Utils. Sequences are bracketed by a
 * start tag plus name and an end tag. encodeException and encodeObject build composite or
 * type-dispatched output from the primitive encode methods. After encoding, getData wraps the
 * stream's array and written count as an ASBlob.
 */
package com.tibco.as.space.impl.serializer;

import com.tibco.as.space.DateTime;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASString;

public class ASEncoder implements ASEncoderBase {

    /**
     * Output sink shared by every encode method; bytes are appended in call order.
     */
    ASByteArrayOutputStream stream;

    public ASEncoder() {
        this.stream = new ASByteArrayOutputStream();
    }

    public ASEncoder(int length) {
        this.stream = new ASByteArrayOutputStream(length);
    }

    /**
     * Passes the backing array together with the count of bytes actually written, the same value
     * getValidLength returns.
     */
    public ASBlob getData() {
        return new ASBlob(stream.array(), stream.getCount());
    }

    public int getLength() {
        return stream.size();
    }

    public int getValidLength() {
        return stream.getCount();
    }

    public void encodeNull() throws ASSerializerException {
        stream.write(SerTag.SerNull.getValue());
    }

    /**
     * A null exception becomes a single null tag. Otherwise it becomes an "Exception" sequence
     * holding a null, false, then five values per stack frame: empty string, message or empty,
     * file name, method name and line number. A two-frame trace therefore yields 12 values between
     * the markers.
     */
    public void encodeException(Exception exception) throws ASSerializerException {
        if (exception == null) {
            encodeNull();
            return;
        }

        encodeSequenceStart("Exception");

        encodeNull();
        encodeBoolean(false);

        // one entry per stack frame; only the first carries the message
        for (int i = 0; i < exception.getStackTrace().length; i++) {
            final StackTraceElement element = exception.getStackTrace()[i];
            encodeString(new ASString(""));
            encodeString(new ASString(
                    i == 0 ? exception.getMessage() : ""));
            encodeString(new ASString(element.getFileName()));
            encodeString(new ASString(element.getMethodName()));
            encodeInt(element.getLineNumber());
        }

        encodeSequenceEnd();
    }

    public void encodeBoolean(boolean value) throws ASSerializerException {
        stream.write(SerTag.SerBool.getValue());
        stream.write((byte) (value ? 1 : 0));
    }

    public void encodeChar(char value) throws ASSerializerException {
        stream.write(SerTag.SerChar.getValue());
        stream.write((byte) value);
    }

    /**
     * Same payload as encodeChar with a different tag; each unsigned/signed pair below likewise
     * differs only in its tag.
     */
    public void encodeUChar(char value) throws ASSerializerException {
        stream.write(SerTag.SerUChar.getValue());
        stream.write((byte) value);
    }

    public void encodeShort(short value) throws ASSerializerException {
        stream.write(SerTag.SerShort.getValue());
        Utils.encodeShort(value, stream);
    }

    public void encodeUShort(short value) throws ASSerializerException {
        stream.write(SerTag.SerUShort.getValue());
        Utils.encodeShort(value, stream);
    }

    public void encodeInt(int value) throws ASSerializerException {
        stream.write(SerTag.SerInt.getValue());
        Utils.encodeInt(value, stream);
    }

    public void encodeUInt(int value) throws ASSerializerException {
        stream.write(SerTag.SerUInt.getValue());
        Utils.encodeInt(value, stream);
    }

    public void encodeLong(long value) throws ASSerializerException {
        stream.write(SerTag.SerLong.getValue());
        Utils.encodeLong(value, stream);
    }

    public void encodeULong(long value) throws ASSerializerException {
        stream.write(SerTag.SerULong.getValue());
        Utils.encodeLong(value, stream);
    }

    public void encodeFloat(float value) throws ASSerializerException {
        stream.write(SerTag.SerFloat.getValue());
        Utils.encodeFloat(value, stream);
    }

    public void encodeDouble(double value) throws ASSerializerException {
        stream.write(SerTag.SerDouble.getValue());
        Utils.encodeDouble(value, stream);
    }

    public void encodeBlob(ASBlob value) throws ASSerializerException {
        stream.write(SerTag.SerBlob.getValue());
        Utils.encodeBytes(value, stream);
    }

    public void encodeString(ASString value) throws ASSerializerException {
        stream.write(SerTag.SerString.getValue());
        Utils.encodeString(value, stream);
    }

    public void encodeDateTime(DateTime value) throws ASSerializerException {
        stream.write(SerTag.SerDateTime.getValue());
        Utils.encodeDateTime(value, stream);
    }

    /**
     * The name goes through Utils.encodeString directly, without a SerString tag of its own, so it
     * is read as part of the start marker.
     */
    public void encodeSequenceStart(String name) throws ASSerializerException {
        stream.write(SerTag.SerSequenceStart.getValue());
        Utils.encodeString(new ASString(name), stream);
    }

    /**
     * Must pair with an earlier encodeSequenceStart; nothing here tracks or checks nesting.
     */
    public void encodeSequenceEnd() throws ASSerializerException {
        stream.write(SerTag.SerSequenceEnd.getValue());
    }

    /**
     * Chooses an encoder by runtime type, checking null and boxed primitives first and
     * ASSerializable last; ASSerializable objects encode themselves by calling back into this
     * encoder. Unsigned variants are never chosen, and any other type throws with its class name.
     */
    public void encodeObject(Object obj) throws ASSerializerException {

        if (obj == null) {
            encodeNull();
        } else if (obj instanceof Integer) {//int
            encodeInt((Integer) obj);
        } else if (obj instanceof ASString) {//string
            encodeString((ASString) obj);
        } else if (obj instanceof Boolean) {//boolean
            encodeBoolean((Boolean) obj);
        } else if (obj instanceof ASBlob) {//blob
            encodeBlob((ASBlob) obj);
        } else if (obj instanceof Long) {//long
            encodeLong((Long) obj);
        } else if (obj instanceof Double) {//double            
            encodeDouble((Double) obj);
        } else if (obj instanceof Float) {//float
            encodeFloat((Float) obj);
        } else if (obj instanceof DateTime) {//datetime
            encodeDateTime((DateTime) obj);
        } else if (obj instanceof Character) {//character
            encodeChar((Character) obj);
        } else if (obj instanceof Short) {//short
            encodeShort((Short) obj);
        } else if (obj instanceof ASSerializable) {
            ((ASSerializable) obj).serialize(this);
        } else if (obj instanceof ASSerializable) {
            ((ASSerializable) obj).serialize(this);
        } else {
            throw new ASSerializerException("object not supported type=" + obj.getClass().getName());
        }
    }

}
