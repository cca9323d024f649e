/*
 * Identifies a resource by the member id that created it plus a sequence number, encoded as a
 * ResourceId sequence that wraps the member id fields. Both serialize methods are final, so
 * subclasses cannot change this wire layout. serializeAsBlob gives the encoded bytes as a blob.
 */
package com.tibco.as.space.impl.data;

import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASObject;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;

public class ASResourceId implements ASObject<ASResourceId>, ASSerializable {

    private ASMemberId memberId = new ASMemberId();
    private long sequenceNum = 0;

    @Override
    public ASResourceId clone() {
        ASResourceId clone = new ASResourceId();
        // The member id is cloned rather than shared, so changing one resource id's member id
        // never affects its clone.
        clone.memberId = memberId.clone();
        clone.sequenceNum = sequenceNum;
        return clone;
    }


    @Override
    public final void serialize(ASEncoder encoder) throws ASSerializerException {
        encoder.encodeSequenceStart(getObjectName());
        memberId.serialize(encoder);
        encoder.encodeULong(sequenceNum);
        encoder.encodeSequenceEnd();
    }

    @Override
    public final void deserialize(ASDecoder decoder) throws ASSerializerException {
        // The member id is decoded into the existing ASMemberId instance, which is created with
        // the field, so it is never null here.
        decoder.decodeSequenceStart(getObjectName());
        memberId.deserialize(decoder);
        sequenceNum = decoder.decodeULong(sequenceNum);
        decoder.decodeSequenceEnd(getObjectName());
    }

    /**
     * Encodes into a fresh encoder and returns only this object's bytes.
     */
    public ASBlob serializeAsBlob() throws ASSerializerException {
        ASEncoder encoder = new ASEncoder();
        this.serialize(encoder);
        return encoder.getData();
    }

    @Override
    public String getObjectName() {
        return "ResourceId";
    }

    @Override
    public String toString() {
        return "{ResourceId " + " memberId=" + memberId + " sequenceNum=" + sequenceNum + '}';
    }
}
