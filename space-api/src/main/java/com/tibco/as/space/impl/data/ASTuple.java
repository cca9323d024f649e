/*
 * Converts tuples to and from a compact binary form laid out by the space definition's ordered
 * field list. The form is a header, a presence bitmap, fixed-size body slots and a trailing data
 * region for strings and blobs. The public serialize and deserialize wrap that blob in a "Tuple"
 * sequence of the outer ASEncoder/ASDecoder stream, and the private overloads build and parse the
 * blob itself. Encrypted fields are encoded on their own, encrypted by the space definition's
 * security provider, and stored as blobs. A tuple must be read with the same field order it was
 * written with.
 */
package com.tibco.as.space.impl.data;

import com.tibco.as.space.ASStatus;
import com.tibco.as.space.DateTime;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.FieldDef.FieldType;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.impl.data.spacedef.ASFieldDef;
import com.tibco.as.space.impl.data.spacedef.ASFullSpaceDef;
import com.tibco.as.space.impl.data.spacedef.ASTupleDef;
import com.tibco.as.space.impl.serializer.ASArrayBuffer;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.impl.serializer.ASTupleDecoder;
import com.tibco.as.space.impl.serializer.ASTupleEncoder;
import com.tibco.as.space.impl.serializer.CastHelper;
import com.tibco.as.space.impl.serializer.SerTag;
import com.tibco.as.space.impl.serializer.Utils;
import com.tibco.as.space.security.ASSecurityException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;

public class ASTuple extends ASHashMap implements Serializable {

    /**
     * The default map capacity is 4, and clone() also uses it.
     */
    public ASTuple() {
        super(4);
    }

    public ASTuple(int capacity) {
        super(capacity);
    }

    /**
     * HashMap.clone copies the entry map shallowly, so the clone shares field value objects with
     * this tuple.
     */
    @Override
    public Object clone() {
        ASTuple tuple = new ASTuple();
        tuple.entries = (HashMap) this.entries.clone();
        return tuple;
    }

    /**
     * Reads a blob tag and a length, then decodes the tuple from a slice of that many bytes. It
     * then moves the outer decoder past them with moveBy. On a serializer error it dumps the
     * decoder state and rethrows.
     */
    public void deserialize(ASDecoder decoder, SpaceDef spaceDef) throws ASSerializerException, ASSecurityException {

        try {
            decoder.decodeSequenceStart("Tuple");

            decoder.verifyTag(SerTag.SerBlob);
            int length = Utils.getInt(decoder);
            ASByteBuffer tupleBuffer = decoder.slice(decoder.getIndex(), length);

            ASTupleDecoder tDecoder = new ASTupleDecoder(tupleBuffer);
            this.deserialize(tDecoder, spaceDef);

            decoder.moveBy(length);

            decoder.decodeSequenceEnd("Tuple");
        } catch (ASSerializerException ase) {
            decoder.dump(ase);
            throw ase;
        }
    }

    /**
     * Reads a version int (ignored), the field count and a presence bitset, then visits every
     * field definition in order and puts one entry per field. Bit i set means field i has a value
     * in the stream; a clear bit stores null. For example, fields [id INTEGER, name STRING] with
     * only bit 0 set give id decoded as an int and name put as null. Encrypted fields need
     * spaceDef to be an ASFullSpaceDef for its security provider.
     */
    private void deserialize(ASTupleDecoder decoder, SpaceDef spaceDef) throws ASSerializerException, ASSecurityException {
        // version tag, not used here
        decoder.decodeInt(-1);

        int numFields = decoder.decodeInt(0);

        ArrayList<FieldDef> fieldDefs = (ArrayList<FieldDef>) spaceDef.getFieldDefs();
        BitSet bitset = decoder.decodeBitSet(numFields);
        for (int i = 0; i < fieldDefs.size(); i++) {
            FieldDef fieldDef = fieldDefs.get(i);
            Object value = null;
            if (fieldDef.isEncrypted()) {
                // An encrypted value is a blob that is decrypted and then decoded as a
                // self-describing object. If it is absent or decodes to null, the field is stored
                // as null.
                if (bitset.get(i))
                {
                    ASBlob cleared = ((ASFullSpaceDef)spaceDef).getSecurityProvider().decryptValue(decoder.decodeBlob(null));

                    ASDecoder fldDecoder = new ASDecoder(new ASArrayBuffer(cleared.getBytes(), 0, cleared.getLength()));
                    value = fldDecoder.decodeObject();
                }
                if (value == null) {
                    this.putObject(fieldDef.getName(), null);
                    continue;
                }
            }
            // Present plain fields are decoded by their declared type, and the decoder is given a
            // default for each type. A type not listed here leaves the value null.
            if (bitset.get(i) && value == null) {
                switch (fieldDef.getType()) {
                    case BOOLEAN:
                        value = decoder.decodeBool(false);
                        break;
                    case CHAR:
                        value = decoder.decodeChar('0');
                        break;
                    case DOUBLE:
                        value = decoder.decodeDouble(0.0);
                        break;
                    case FLOAT:
                        value = decoder.decodeFloat((float)0.0);
                        break;
                    case INTEGER:
                        value = decoder.decodeInt(0);
                        break;
                    case LONG:
                        value = decoder.decodeLong(0L);
                        break;
                    case SHORT:
                        value = decoder.decodeShort((short) 0);
                        break;
                    case STRING:
                        value = decoder.decodeString(null);
                        break;
                    case BLOB:
                        value = decoder.decodeBlob(null);
                        break;
                    case DATETIME:
                        value = decoder.decodeDateTime(null);
                        break;
                }
            }
            this.putObject(fieldDef.getName(), value);
        }
    }

    /**
     * Wraps the tuple blob in a "Tuple" sequence, matching what the public deserialize expects.
     */
    public void serialize(ASEncoder encoder, boolean keysOnly, SpaceDef spaceDef) throws ASSerializerException,
            ASSecurityException {
        encoder.encodeSequenceStart("Tuple");

        encoder.encodeBlob(serialize(keysOnly, spaceDef));

        encoder.encodeSequenceEnd();
    }

    /**
     * Builds the blob in two passes. The loop collects one body slot per field, sets presence bits
     * and sums lengths. The ASTupleEncoder, sized to the exact total, then writes header, bitmap,
     * body and data. With keysOnly, every non-key field becomes a null slot with its bit clear. A
     * key field marked encrypted is rejected.
     */
    private ASBlob serialize(boolean keysOnly, SpaceDef spaceDef) throws ASSerializerException, ASSecurityException {

        ArrayList<FieldDef> fieldDefs = (ArrayList<FieldDef>) spaceDef.getFieldDefs();
        Collection<String> keys = spaceDef.getKeyDef().getFieldNames();
        BitSet bitSet = new BitSet(fieldDefs.size());
        // [Body]
        ArrayList<Object> orderedList = new ArrayList<Object>(fieldDefs.size());

        // Data (to store the Strings and Blobs)
        ArrayList<Object> dataList = new ArrayList<Object>();

        int headerLen = ASTupleDef.HEADER_LEN;
        int bodyLen = 0;
        int dataLen = 0;
        for (int i = 0; i < fieldDefs.size(); i++) {
            FieldDef fieldDef = fieldDefs.get(i);
            bitSet.set(i, false);
            if (keysOnly && !keys.contains(fieldDef.getName())) {
                orderedList.add(null);
            } else {
                if (keys.contains(fieldDef.getName()) && fieldDef.isEncrypted()) {
                    throw new ASSecurityException("Key field cannot be encrypted: " + fieldDef.getName());
                }
                Object obj;
                if (fieldDef.isEncrypted()) {
                    // Encrypted values are stored as blobs, so a non-blob field definition is
                    // cloned as BLOB. Later casting and length use that type.
                    if (fieldDef.getType() != FieldType.BLOB) {
                        fieldDef = ((ASFieldDef) fieldDef).cloneForType(FieldType.BLOB);
                    }
                    obj = getRaw(fieldDef.getName());
                    if (obj == null && !fieldDef.isNullable()) {
                        throw new RuntimeASException(ASStatus.INCOMPATIBLE_TUPLE,
                                "field " + fieldDef.getName() + " is not nullable and is missing in tuple");
                    }
                    // A null in a nullable encrypted field still goes through preSerializeData,
                    // which encodes it as an explicit null before encryption.
                    obj = ((ASFullSpaceDef)spaceDef).getSecurityProvider().encryptValue(preSerializeData(obj));
                } else {
                    obj = getRaw(fieldDef.getName());
                }

                if (obj == null) {
                    // A missing value in a non-nullable field fails the whole tuple with
                    // INCOMPATIBLE_TUPLE.
                    if (!fieldDef.isNullable()) {
                        throw new RuntimeASException(ASStatus.INCOMPATIBLE_TUPLE,
                                "field " + fieldDef.getName() + " is not nullable and is missing in tuple");
                    }
                    orderedList.add(null);
                } else {
                    try {
                        Object castedObject = CastHelper.cast(obj, fieldDef.getType());
                        bitSet.set(i, true);
                        // Each earlier iteration added exactly one element, so the list size
                        // equals i here and add(i, ...) appends in field order.
                        orderedList.add(i, castedObject);
                        // Every present field takes its type's fixed length in the body, whether
                        // or not it also has bytes in the data region.
                        bodyLen += fieldDef.getType().getLen();
                        switch (fieldDef.getType()) {
                            case STRING:
                                dataList.add(castedObject);
                                ASString value = (ASString) castedObject;
                                // A string reserves one byte beyond getLength(), so getLength() 5
                                // adds 6 to dataLen. A blob adds exactly its length.
                                dataLen += value.getLength() + 1;
                                break;
                            case BLOB:
                                dataList.add(castedObject);
                                dataLen += ((ASBlob) castedObject).getLength();
                                break;
                            case BOOLEAN:
                            case CHAR:
                            case DOUBLE:
                            case FLOAT:
                            case INTEGER:
                            case LONG:
                            case SHORT:
                            case DATETIME:
                                break;
                        }
                    } catch (ClassCastException cce) {
                        throw new ASSerializerException("Cast error for field name=" + fieldDef.getName(), cce);
                    }
                }
            }
        }

        byte[] bitmap = Utils.toByteArray(bitSet, fieldDefs.size());

        // For example, a present STRING of length 5 and BLOB of length 10 give dataLen 6 + 10 =
        // 16. That is added to the header, bitmap bytes and summed body lengths.
        int totalLen = headerLen + bitmap.length + bodyLen + dataLen;
        ASTupleEncoder tupleEncoder = new ASTupleEncoder(totalLen);
        tupleEncoder.encodeHeader(spaceDef);
        tupleEncoder.encodeBitMap(bitmap);
        // The body encoder receives the byte offset where the data region starts, just past the
        // header, bitmap and body.
        tupleEncoder.encodeBody(orderedList, headerLen + bitmap.length + bodyLen);
        tupleEncoder.encodeData(dataList);

        return tupleEncoder.getData();
    }

    /**
     * Encodes one value into its own buffer before encryption, choosing the encoding from the
     * value's runtime type. Null is treated as a BLOB and encoded as an explicit null. Strings and
     * blobs get an encoder sized to their length, and other types start at capacity 16.
     */
    private ASBlob preSerializeData(Object obj) throws ASSerializerException {
        ASEncoder encoder = new ASEncoder(16);
        FieldType type = null;
        if (obj == null) {
            type = FieldType.BLOB;
        } else {
            type = CastHelper.getObjectType(obj);
        }

        switch (type) {
            case BOOLEAN:
                encoder.encodeBoolean((Boolean)obj);
                break;
            case CHAR:
                encoder.encodeChar((Character)obj);
                break;
            case DOUBLE:
                encoder.encodeDouble((Double)obj);
                break;
            case FLOAT:
                encoder.encodeFloat((Float)obj);
                break;
            case INTEGER:
                encoder.encodeInt((Integer)obj);
                break;
            case LONG:
                encoder.encodeLong((Long)obj);
                break;
            case SHORT:
                encoder.encodeShort((Short)obj);
                break;
            case STRING:
                ASString str = (ASString) obj;
                encoder = new ASEncoder(str.getLength());
                encoder.encodeString(str);
                break;
            case BLOB:
                ASBlob blob = (ASBlob) obj;
                if (blob == null) {
                    encoder = new ASEncoder(0);
                    encoder.encodeNull();
                } else {
                    encoder = new ASEncoder(blob.getLength());
                    encoder.encodeBlob(blob);
                }
                break;
            case DATETIME:
                encoder.encodeDateTime((DateTime)obj);
                break;

        }

        return encoder.getData();
    }
}
