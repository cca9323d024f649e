/*
 * Identifies a member by four numeric parts: seconds, IP address, port and milliseconds. It
 * encodes them as unsigned values with no enclosing sequence, so it is meant to be embedded inside
 * another object's sequence, as ASResourceId does. getObjectName therefore throws rather than
 * naming a sequence.
 */
package com.tibco.as.space.impl.data;

import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASObject;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;

public class ASMemberId implements ASObject<ASMemberId>, ASSerializable {

    private long sec;
    private int ipAddress;
    private short port;
    private short msec;

    /**
     * Every field is a primitive, so copying the four fields gives a fully independent copy.
     */
    @Override
    public ASMemberId clone() {
        ASMemberId clone = new ASMemberId();
        clone.ipAddress = ipAddress;
        clone.sec = sec;
        clone.port = port;
        clone.msec = msec;
        return clone;
    }

    @Override
    public void serialize(ASEncoder encoder) throws ASSerializerException {
        // The field order here must match deserialize exactly, because the values carry no names
        // or sequence markers.
        encoder.encodeULong(sec);
        encoder.encodeUInt(ipAddress);
        encoder.encodeUShort(port);
        encoder.encodeUShort(msec);
    }

    @Override
    public void deserialize(ASDecoder decoder) throws ASSerializerException {
        sec = decoder.decodeULong(sec);
        ipAddress = decoder.decodeUInt(ipAddress);
        port = decoder.decodeUShort(port);
        msec = decoder.decodeUShort(msec);
    }

    @Override
    public String getObjectName() {
        throw new UnsupportedOperationException("Should not be called");
    }

    @Override
    public String toString() {
        return "{MemberId " + " ip=" + ipAddress + " port" + port + " sec=" + sec + " msec=" + msec + '}';
    }
}
