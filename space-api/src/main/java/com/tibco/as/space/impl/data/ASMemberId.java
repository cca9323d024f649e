package com.tibco.as.space.impl.data;

import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASObject;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;

/**
 * Identifies a cluster member by a timestamp in seconds and milliseconds plus an IPv4-style
 * address and a port, each encoded as an unsigned value. It writes no sequence markers, so it can
 * only be embedded in another object's sequence, as ASResourceId does.
 */
public class ASMemberId implements ASObject<ASMemberId>, ASSerializable {

    private long sec;
    private int ipAddress;
    private short port;
    private short msec;


    @Override
    public ASMemberId clone() {
        // All fields are primitives, so a field-by-field copy gives a fully independent clone.
        ASMemberId clone = new ASMemberId();
        clone.ipAddress = ipAddress;
        clone.sec = sec;
        clone.port = port;
        clone.msec = msec;
        return clone;
    }

    @Override
    public void serialize( final ASEncoder encoder ) throws ASSerializerException {
        // The field order sec, ipAddress, port, msec must match deserialize exactly, since nothing
        // on the wire marks the fields. The Java fields are signed, and the unsigned encoders
        // carry their bit patterns.
        encoder.encodeULong( sec );
        encoder.encodeUInt( ipAddress );
        encoder.encodeUShort( port );
        encoder.encodeUShort( msec );
    }


    @Override
    public void deserialize( final ASDecoder decoder ) throws ASSerializerException {
        sec = decoder.decodeULong( sec );
        ipAddress = decoder.decodeUInt( ipAddress );
        port = decoder.decodeUShort( port );
        msec = decoder.decodeUShort( msec );
    }

    @Override
    public String getObjectName() {
        // There is no sequence name because serialize and deserialize write bare fields; calling
        // it throws UnsupportedOperationException.
        throw new UnsupportedOperationException( "Should not be called" );
    }

    @Override
    public String toString() {
        return "{MemberId " +
                " ip=" + ipAddress +
                " port" + port +
                " sec=" + sec +
                " msec=" + msec +
                "}";
    }
}
