/*
 * Writes a tuple in an untagged layout where position alone identifies each value. The layout is a
 * header with the tuple version and field count, a field bitmap, a body with one entry per
 * non-null field, and a trailing data section with string and blob bytes. Fixed-size values go
 * directly into the body, while strings and blobs get an offset and length there that point into
 * the data section. For those offsets to match, the data section must hold the strings and blobs
 * in the same order encodeBody met them, starting where encodeBody's offset argument says.
 */
package com.tibco.as.space.impl.serializer;

import com.tibco.as.space.DateTime;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASString;
import com.tibco.as.space.impl.data.spacedef.ASFullSpaceDef;

import java.util.ArrayList;

public class ASTupleEncoder implements ASEncoderBase {

    /**
     * Same role as the stream in ASEncoder, but nothing written here carries a type tag.
     */
    ASByteArrayOutputStream stream;

    public ASTupleEncoder() {
        this.stream = new ASByteArrayOutputStream();
    }

    public ASTupleEncoder(int length) {
        this.stream = new ASByteArrayOutputStream(length);
    }

    public ASBlob getData() {
        return new ASBlob(stream.array(), stream.getCount());
    }

    public int getLength() {
        return stream.size();
    }

    public int getValidLength() {
        return stream.getCount();
    }

    /**
     * Requires an ASFullSpaceDef, since the cast fails for any other SpaceDef; writes the tuple
     * version, then the field-definition count, as two ints.
     */
    public void encodeHeader(SpaceDef spaceDef) throws ASSerializerException {
        encodeInt(((ASFullSpaceDef) spaceDef).getTupleVersion());
        encodeInt(spaceDef.getNumFieldDefs());
    }

    /**
     * Written through encodeBlob, so the bitmap takes the same raw blob form as blob data.
     */
    public void encodeBitMap(byte[] bytes) throws ASSerializerException {
        encodeBlob(new ASBlob(bytes));
    }

    /**
     * Null entries write nothing at all, and strings and blobs write the pair (dataoffset, len),
     * then advance dataoffset by len. For example, starting at 100, a string whose getLength is 5
     * followed by a 10-byte blob writes 100, 6, then 106, 10, leaving dataoffset at 116.
     */
    public void encodeBody(ArrayList<Object> orderedList, int offset) throws ASSerializerException {
        int dataoffset = offset;
        for (int i = 0; i < orderedList.size(); i++) {
            Object obj = orderedList.get(i);
            if (obj != null) {
                FieldDef.FieldType type = CastHelper.getObjectType(obj);
                // Field types with no case here write nothing to the body.
                switch (type) {
                    case BOOLEAN:
                        encodeBoolean((Boolean) obj);
                        break;
                    case CHAR:
                        encodeChar((Character) obj);
                        break;
                    case DOUBLE:
                        encodeDouble((Double) obj);
                        break;
                    case FLOAT:
                        encodeFloat((Float) obj);
                        break;
                    case INTEGER:
                        encodeInt((Integer) obj);
                        break;
                    case LONG:
                        encodeLong((Long) obj);
                        break;
                    case SHORT:
                        encodeShort((Short) obj);
                        break;
                    case DATETIME:
                        encodeDateTime((DateTime) obj);
                        break;
                    case STRING: {
                        ASString stringVal = (ASString) obj;
                        encodeInt(dataoffset);
                        // Strings reserve one byte more than getLength reports, so their data
                        // slots are getLength + 1 apart.
                        int len = stringVal.getLength() + 1;
                        encodeInt(len);
                        dataoffset += len;
                        break;
                    }
                    case BLOB: {
                        ASBlob blob = (ASBlob) obj;
                        encodeInt(dataoffset);
                        int len = blob.getLength();
                        encodeInt(len);
                        dataoffset += len;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Writes only ASString and ASBlob entries, in list order, through the raw encoders; any other
     * entry is passed over without output.
     */
    public void encodeData(ArrayList<Object> dataList) throws ASSerializerException {
        for (int i = 0; i < dataList.size(); i++) {
            Object obj = dataList.get(i);
            if (obj instanceof ASString) {
                ASString value = (ASString) obj;
                encodeString(value);
            } else if (obj instanceof ASBlob) {
                ASBlob value = (ASBlob) obj;
                encodeBlob(value);
            }
        }
    }

    /**
     * Null has no untagged form; absent fields are simply left out of the body.
     */
    public void encodeNull() throws ASSerializerException {
        throw new UnsupportedOperationException("should not be called");
    }

    public void encodeException(Exception exception) throws ASSerializerException {
        throw new UnsupportedOperationException("should not be called");
    }

    /**
     * One byte, 1 for true and 0 for false, with no tag in front.
     */
    public void encodeBoolean(boolean value) throws ASSerializerException {
        stream.write((byte) (value ? 1 : 0));
    }

    public void encodeChar(char value) throws ASSerializerException {
        stream.write((byte) value);
    }

    /**
     * Unsigned and signed variants write identical bytes here, since there is no tag to tell them
     * apart.
     */
    public void encodeUChar(char value) throws ASSerializerException {
        encodeChar(value);
    }

    public void encodeShort(short value) throws ASSerializerException {
        Utils.encodeShort(value, stream);
    }

    public void encodeUShort(short value) throws ASSerializerException {
        encodeShort(value);
    }

    public void encodeInt(int value) throws ASSerializerException {
        Utils.encodeInt(value, stream);
    }

    public void encodeUInt(int value) throws ASSerializerException {
        encodeInt(value);
    }

    public void encodeLong(long value) throws ASSerializerException {
        Utils.encodeLong(value, stream);
    }

    public void encodeULong(long value) throws ASSerializerException {
        encodeLong(value);
    }

    public void encodeFloat(float value) throws ASSerializerException {
        Utils.encodeFloat(value, stream);
    }

    public void encodeDouble(double value) throws ASSerializerException {
        Utils.encodeDouble(value, stream);
    }

    /**
     * Uses Utils.encodeRawBytes, unlike the Utils.encodeBytes call in ASEncoder; encodeString
     * likewise uses the raw string form.
     */
    public void encodeBlob(ASBlob value) throws ASSerializerException {
        Utils.encodeRawBytes(value, stream);
    }

    public void encodeString(ASString value) throws ASSerializerException {
        Utils.encodeRawString(value, stream);
    }

    public void encodeDateTime(DateTime value) throws ASSerializerException {
        Utils.encodeDateTime(value, stream);
    }

    public void encodeSequenceStart(String name) throws ASSerializerException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void encodeSequenceEnd() throws ASSerializerException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Same type dispatch as ASEncoder.encodeObject but with no null branch and no ASSerializable
     * branch; unmatched types throw with their class name.
     */
    public void encodeObject(Object obj) throws ASSerializerException {

        if (obj instanceof Integer) {//int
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
        } else {
            throw new ASSerializerException("object not supported type=" + obj.getClass().getName());
        }
    }

}
