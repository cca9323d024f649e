/*
 * Names a resource by the member that created it plus a sequence number, encoded as a "ResourceId"
 * sequence. The member id's four fields are written inline inside that sequence, followed by the
 * sequence number. The member id is created with the object, so deserialize can fill it in place,
 * and clone copies it deeply so the two ids don't share state.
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
        // Cloning the member id as well as copying sequenceNum keeps a later deserialize into one
        // object from changing the other.
        clone.memberId = memberId.clone();
        clone.sequenceNum = sequenceNum;
        return clone;
    }

    @Override
    public final void serialize( final ASEncoder encoder ) throws ASSerializerException {
        encoder.encodeSequenceStart( getObjectName() );
        memberId.serialize( encoder );
        encoder.encodeULong( sequenceNum );
        encoder.encodeSequenceEnd();
    }


    @Override
    public final void deserialize( final ASDecoder decoder ) throws ASSerializerException {
        decoder.decodeSequenceStart( getObjectName() );
        // The member id carries no sequence markers of its own, so its fields are read directly
        // between this object's start and end markers.
        memberId.deserialize( decoder );
        sequenceNum = decoder.decodeULong( sequenceNum );
        decoder.decodeSequenceEnd( getObjectName() );
    }


    /**
     * Returns the encoder's buffer as an ASBlob without trimming, unlike the byte[] serialize in
     * ASHashMap.
     */
    public ASBlob serializeAsBlob() throws ASSerializerException {
        ASEncoder encoder = new ASEncoder();
        serialize( encoder );
        return encoder.getData();
    }

    @Override
    public String getObjectName() {
        return "ResourceId";
    }

    @Override
    public String toString() {
        return "{ResourceId " +
                " memberId=" + memberId +
                " sequenceNum=" + sequenceNum +
                "}";
    }


}
