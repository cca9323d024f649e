/*
 * Writes a tuple in the untagged layout that ASTupleDecoder reads: no type tags, just raw values
 * in an order the caller fixes. The layout has four parts, written by encodeHeader, encodeBitMap,
 * encodeBody and encodeData. The offsets that encodeBody records only line up if encodeData later
 * gets the same strings and blobs in the same order, and if its bytes start at the offset given to
 * encodeBody. The plain encode methods write payloads through Utils with no tags, and the null and
 * sequence operations are refused.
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
    ASByteArrayOutputStream stream;

    public ASTupleEncoder() {
        stream = new ASByteArrayOutputStream();
    }

    public ASTupleEncoder(int length) {
        stream = new ASByteArrayOutputStream(length);
    }

    @Override
    public ASBlob getData() {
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

    /**
     * The cast means spaceDef must be an ASFullSpaceDef, or a ClassCastException is thrown before
     * anything is written.
     */
    public void encodeHeader(SpaceDef spaceDef) throws ASSerializerException {
        encodeInt(((ASFullSpaceDef) spaceDef).getTupleVersion());
        encodeInt(spaceDef.getNumFieldDefs());
    }

    public void encodeBitMap(byte[] bytes) throws ASSerializerException {
        // The map bytes go through encodeBlob, so they are written in the same raw form as blob
        // data, with no tag in front.
        encodeBlob(new ASBlob(bytes));
    }

    /**
     * Walks the fields in order, writing fixed-width values in place. For strings and blobs it
     * writes an offset and length pair, where the offset is a running position that starts at
     * offset. With offset 100, a string of length 3 and then a 5-byte blob, the string gets (100,
     * 4), the blob gets (104, 5) and dataoffset ends at 109.
     */
    public void encodeBody(ArrayList<Object> orderedList, int offset) throws ASSerializerException {
        int dataoffset = offset;
        for (int i = 0; i < orderedList.size(); i++) {
            Object obj = orderedList.get(i);
            // Null fields write nothing and do not advance dataoffset, so the body holds only the
            // fields that are present.
            if (obj == null)
                continue;
            // A type that the switch does not list writes nothing for that field.
            FieldDef.FieldType type = CastHelper.getObjectType(obj);
            switch (type) {
                case BOOLEAN:
                    encodeBoolean(((Boolean) obj).booleanValue());
                    break;
                case CHAR:
                    encodeChar(((Character) obj).charValue());
                    break;
                case DOUBLE:
                    encodeDouble(((Double) obj).doubleValue());
                    break;
                case FLOAT:
                    encodeFloat(((Float) obj).floatValue());
                    break;
                case INTEGER:
                    encodeInt(((Integer) obj).intValue());
                    break;
                case LONG:
                    encodeLong(((Long) obj).longValue());
                    break;
                case SHORT:
                    encodeShort(((Short) obj).shortValue());
                    break;
                case DATETIME:
                    encodeDateTime((DateTime) obj);
                    break;
                case STRING:
                    ASString stringVal = (ASString) obj;
                    encodeInt(dataoffset);
                    // One byte more than the string's length is reserved;
                    // ASTupleDecoder.decodeString subtracts it again when copying.
                    int len = stringVal.getLength() + 1;
                    encodeInt(len);
                    dataoffset += len;
                    break;
                case BLOB:
                    ASBlob blob = (ASBlob) obj;
                    encodeInt(dataoffset);
                    len = blob.getLength();
                    encodeInt(len);
                    dataoffset += len;
                    break;
            }
        }
    }

    /**
     * Writes the bytes of each string and blob in list order. Other values and nulls fail both
     * instanceof tests and are skipped, so the same list given to encodeBody can be passed here.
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

    @Override
    public void encodeNull() throws ASSerializerException {
        // Unchecked and never expected, since encodeBody skips null fields instead of encoding
        // them.
        throw new UnsupportedOperationException("should not be called");
    }

    @Override
    public void encodeBoolean(boolean value) throws ASSerializerException {
        stream.write((byte) (value ? 1 : 0));
    }

    @Override
    public void encodeChar(char value) throws ASSerializerException {
        stream.write((byte) value);
    }

    /**
     * The unsigned variants here delegate to their signed counterparts, so both produce identical
     * bytes.
     */
    @Override
    public void encodeUChar(char value) throws ASSerializerException {
        encodeChar(value);
    }

    @Override
    public void encodeShort(short value) throws ASSerializerException {
        Utils.encodeShort(value, stream);
    }

    @Override
    public void encodeUShort(short value) throws ASSerializerException {
        encodeShort(value);
    }

    @Override
    public void encodeInt(int value) throws ASSerializerException {
        Utils.encodeInt(value, stream);
    }

    @Override
    public void encodeUInt(int value) throws ASSerializerException {
        encodeInt(value);
    }

    @Override
    public void encodeLong(long value) throws ASSerializerException {
        Utils.encodeLong(value, stream);
    }

    @Override
    public void encodeULong(long value) throws ASSerializerException {
        encodeLong(value);
    }

    @Override
    public void encodeFloat(float value) throws ASSerializerException {
        Utils.encodeFloat(value, stream);
    }

    @Override
    public void encodeDouble(double value) throws ASSerializerException {
        Utils.encodeDouble(value, stream);
    }

    @Override
    public void encodeBlob(ASBlob value) throws ASSerializerException {
        // Uses the raw blob routine instead of the Utils.encodeBytes used by the tagged ASEncoder;
        // strings below likewise use the raw string routine.
        Utils.encodeRawBytes(value, stream);
    }

    @Override
    public void encodeString(ASString value) throws ASSerializerException {
        Utils.encodeRawString(value, stream);
    }

    @Override
    public void encodeDateTime(DateTime value) throws ASSerializerException {
        Utils.encodeDateTime(value, stream);
    }

    @Override
    public void encodeSequenceStart(String name) throws ASSerializerException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void encodeSequenceEnd() throws ASSerializerException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Same runtime-type dispatch as ASEncoder.encodeObject, but strings and blobs are written
     * inline as raw bytes, not as the offset and length pair that encodeBody uses. A null obj ends
     * in NullPointerException from getClass().
     */
    @Override
    public void encodeObject(Object obj) throws ASSerializerException {

        if (obj instanceof Integer) {
            encodeInt((Integer) obj);
        } else if (obj instanceof ASString) {
            encodeString((ASString) obj);
        } else if (obj instanceof Boolean) {
            encodeBoolean((Boolean) obj);
        } else if (obj instanceof ASBlob) {
            encodeBlob((ASBlob) obj);
        } else if (obj instanceof Long) {
            encodeLong((Long) obj);
        } else if (obj instanceof Double) {
            encodeDouble((Double) obj);
        } else if (obj instanceof Float) {
            encodeFloat((Float) obj);
        } else if (obj instanceof DateTime) {
            encodeDateTime((DateTime) obj);
        } else if (obj instanceof Character) {
            encodeChar((Character) obj);
        } else if (obj instanceof Short) {
            encodeShort((Short) obj);
        } else {
            throw new ASSerializerException("object not supported type=" + obj.getClass().getName());
        }
    }

}
