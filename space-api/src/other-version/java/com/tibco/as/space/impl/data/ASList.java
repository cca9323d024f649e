/*
 * Base for lists that encode themselves as one named sequence of objects. The buffer-level
 * deserialize and the blob-producing serialize each create a decoder or encoder and delegate to
 * the encoder/decoder overloads. They convert checked serializer errors into SYS_ERROR exceptions.
 * Subclasses change only getObjectName, which both directions use as the sequence name.
 */
package com.tibco.as.space.impl.data;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASObject;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;

import java.util.ArrayList;
import java.util.Collection;

public abstract class ASList<T> extends ArrayList<T> implements ASObject<ASList>, ASSerializable {

    public ASList(Collection<T> items) {
        super(items);
    }

    public ASList() {
        super();
    }

    @Override
    public ASList<T> clone() {
        // ArrayList.clone is shallow, so the copy shares its element objects with the original.
        return (ASList) super.clone();
    }

    @Override
    public void deserialize(ASByteBuffer buffer) {
        try {
            ASDecoder decoder = new ASDecoder(buffer);
            deserialize(decoder);
        } catch (ASSerializerException ase) {
            // This overload declares no checked exception, so serializer failures surface as an
            // unchecked RuntimeASException with SYS_ERROR.
            throw new RuntimeASException(ASStatus.SYS_ERROR, ase);
        }
    }

    @Override
    public ASBlob serialize() throws ASException {
        try {
            ASEncoder encoder = new ASEncoder();
            serialize(encoder);
            return encoder.getData();
        } catch (ASSerializerException ase) {
            throw new ASException(ASStatus.SYS_ERROR, ase);
        }
    }

    public void serialize(ASEncoder encoder) throws ASSerializerException {
        encoder.encodeSequenceStart(getObjectName());
        // Elements are written in index order, each through encodeObject, so deserialize rebuilds
        // them in the same order.
        for (int i = 0; i < size(); i++) {
            encoder.encodeObject(get(i));
        }
        encoder.encodeSequenceEnd();
    }


    public void deserialize(ASDecoder decoder) throws ASSerializerException {
        decoder.decodeSequenceStart(getObjectName());
        // Elements are appended, not replaced, so decoding into a non-empty list keeps its
        // existing items ahead of the decoded ones.
        while (!decoder.isSequenceEnd()) {
            Object obj = decoder.decodeObject();
            add((T) obj);
        }
        decoder.decodeSequenceEnd(getObjectName());
    }

    public String getObjectName() {
        return "Object";
    }

    public String toString() {
        return "{ASList " + super.toString() + " }";
    }

}
