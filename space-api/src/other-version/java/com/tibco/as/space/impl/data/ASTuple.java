/*
 * Converts a tuple's fields to and from a compact binary form laid out by the space definition. On
 * the outer stream, a tuple is a Tuple sequence holding one blob. Inside the blob are a header, a
 * presence bitmap with one bit per field definition, a fixed-size body and a variable data section
 * for strings and blobs. Both directions walk getFieldDefs in order, so writer and reader must use
 * definitions with the same field order.
 */
package com.tibco.as.space.impl.data;

import com.tibco.as.space.ASStatus;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.impl.data.spacedef.ASTupleDef;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.impl.serializer.ASTupleDecoder;
import com.tibco.as.space.impl.serializer.ASTupleEncoder;
import com.tibco.as.space.impl.serializer.CastHelper;
import com.tibco.as.space.impl.serializer.SerTag;
import com.tibco.as.space.impl.serializer.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;

public class ASTuple extends ASHashMap implements Serializable {

    public ASTuple() {
        // A small default capacity of four entries.
        super(4);
    }

    public ASTuple(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public Object clone() {
        // Only the entries map is copied, so the clone gets its own map but shares the field value
        // objects.
        ASTuple clone = new ASTuple();
        clone.entries = (HashMap) entries.clone();
        return clone;
    }

    public void deserialize(ASDecoder decoder, SpaceDef spaceDef)
            throws ASSerializerException {
        //The tuple is carried as a blob; decode it with a tuple decoder on a slice of the buffer
        try {
            decoder.decodeSequenceStart("Tuple");
            decoder.verifyTag(SerTag.SerBlob);
            // The blob length is read here and used twice: once to bound the slice the tuple
            // decoder reads, and once to advance the outer decoder.
            int len = Utils.getInt(decoder);
            ASByteBuffer buf = decoder.slice(decoder.getIndex(), len);
            ASTupleDecoder tDecoder = new ASTupleDecoder(buf);
            deserialize(tDecoder, spaceDef);
            // The tuple decoder reads a separate slice, so the outer decoder has not moved.
            // Skipping len bytes puts it after the blob, where the sequence end is expected.
            decoder.moveBy(len);
            decoder.decodeSequenceEnd("Tuple");
        } catch (ASSerializerException ase) {
            // The decoder state is dumped before the exception is rethrown.
            decoder.dump(ase);
            throw ase;
        }
    }

    private void deserialize(ASTupleDecoder decoder, SpaceDef spaceDef)
            throws ASSerializerException {
        // The header length is read only to consume it; the value is not used.
        decoder.decodeInt(-1);              //Header length - ignore
        // The field count sizes the bitmap read next.
        int fieldCount = decoder.decodeInt(0);
        ArrayList<FieldDef> fieldDefs = (ArrayList<FieldDef>) spaceDef.getFieldDefs();
        //Get BitSet
        BitSet bitset = decoder.decodeBitSet(fieldCount);
        //Iterate over all field defs; fields not set in the bitset are stored as null
        for (int i = 0; i < fieldDefs.size(); i++) {
            FieldDef fieldDef = fieldDefs.get(i);
            Object obj = null;
            // A set bit means the field's value follows in the body; otherwise the field is stored
            // as null. For example, bits 1,0,1 give values for fields 0 and 2 and null for field
            // 1.
            if (bitset.get(i)) {
                switch (fieldDef.getType()) {
                    case BOOLEAN:
                        obj = decoder.decodeBool(false);
                        break;
                    case CHAR:
                        obj = decoder.decodeChar('0');
                        break;
                    case DOUBLE:
                        obj = decoder.decodeDouble(0);
                        break;
                    case FLOAT:
                        obj = decoder.decodeFloat(0);
                        break;
                    case INTEGER:
                        obj = decoder.decodeInt(0);
                        break;
                    case LONG:
                        obj = decoder.decodeLong(0);
                        break;
                    case SHORT:
                        obj = decoder.decodeShort((short) 0);
                        break;
                    case STRING:
                        obj = decoder.decodeString(null);
                        break;
                    case BLOB:
                        obj = decoder.decodeBlob(null);
                        break;
                    case DATETIME:
                        obj = decoder.decodeDateTime(null);
                        break;
                    default:
                        break;
                }
            }
            // Every field definition gets an entry, so absent fields become explicit nulls rather
            // than missing keys.
            putObject(fieldDef.getName(), obj);
        }

    }

    /**
     * This mirrors deserialize: the encoded tuple bytes are wrapped as one blob inside a Tuple
     * sequence.
     */
    public void serialize(ASEncoder encoder, boolean keysOnly, SpaceDef spaceDef)
            throws ASSerializerException {
        encoder.encodeSequenceStart("Tuple");
        encoder.encodeBlob(serialize(keysOnly, spaceDef));
        encoder.encodeSequenceEnd();
    }

    /**
     * Builds the tuple bytes in two passes. The loop marks present fields in the bitset and
     * measures the body and data sizes. The encoder is then sized exactly and written as header,
     * bitmap, body and data.
     */
    private ASBlob serialize(boolean keysOnly, SpaceDef spaceDef)
            throws ASSerializerException {
        ArrayList<FieldDef> fieldDefs = (ArrayList<FieldDef>) spaceDef.getFieldDefs();
        Collection<String> keys = spaceDef.getKeyDef().getFieldNames();
        BitSet bitSet = new BitSet(fieldDefs.size());
        ArrayList<Object> oList = new ArrayList<Object>(fieldDefs.size());
        ArrayList<Object> dList = new ArrayList<Object>();
        int headerLen = ASTupleDef.HEADER_LEN;
        int bodyLen = 0;
        int dataLen = 0;
        for (int i = 0; i < fieldDefs.size(); i++) {
            FieldDef fieldDef = fieldDefs.get(i);
            // Each bit starts cleared and is set only after a successful cast, so skipped, null or
            // failing fields read back as absent.
            bitSet.set(i, false);
            // With keysOnly, non-key fields are treated as absent whatever their value, so the
            // nullability check below does not apply to them.
            if (keysOnly && !keys.contains(fieldDef.getName())) {
                oList.add(null);
                continue;
            }

            Object obj = getRaw(fieldDef.getName());
            if (obj == null) {
                // A null value is rejected with INCOMPATIBLE_TUPLE only for non-nullable fields;
                // nullable ones just leave their bit clear.
                if (!fieldDef.isNullable()) {
                    throw new RuntimeASException(ASStatus.INCOMPATIBLE_TUPLE, "field " + fieldDef.getName() + " is not nullable and is missing in tuple");
                }
                oList.add(null);
                continue;
            }

            try {
                Object castedObject = CastHelper.cast(obj, fieldDef.getType());
                bitSet.set(i, true);
                // Each earlier iteration added exactly one element, so oList already has i
                // entries, and add(i, ...) appends at position i.
                oList.add(i, castedObject);
                // Every present field adds its type's fixed length to the body. Strings and blobs
                // also add their contents to the data section. For example, a string of length 5
                // adds 6 to dataLen.
                bodyLen += fieldDef.getType().getLen();
                switch (fieldDef.getType()) {
                    case STRING: {
                        dList.add(castedObject);
                        ASString value = (ASString) castedObject;
                        dataLen += value.getLength() + 1;
                        break;
                    }
                    case BLOB: {
                        dList.add(castedObject);
                        dataLen += ((ASBlob) castedObject).getLength();
                        break;
                    }
                    default:
                        break;
                }
            } catch (ClassCastException cce) {
                // A cast failure is reported as a serializer error that names the offending field.
                throw new ASSerializerException("Cast error for field name=" + fieldDef.getName(), cce);
            }
        }
        byte[] bitmap = Utils.toByteArray(bitSet, fieldDefs.size());
        // The total is the exact buffer size: the header, the bitmap bytes, the fixed body and the
        // variable data.
        int totalLen = headerLen + bitmap.length + bodyLen + dataLen;
        ASTupleEncoder tupleEncoder = new ASTupleEncoder(totalLen);
        tupleEncoder.encodeHeader(spaceDef);
        tupleEncoder.encodeBitMap(bitmap);
        // The second argument is the offset where the data section begins, just past the header,
        // bitmap and body. It matches the order in which the parts are encoded here.
        tupleEncoder.encodeBody(oList, headerLen + bitmap.length + bodyLen);
        tupleEncoder.encodeData(dList);
        return tupleEncoder.getData();
    }

}
