/*
 * Identifies a resource by seconds, IP, port, milliseconds and a sequence number, written and read
 * in that order. Decoding also builds a string member id from these values, and getMember uses it
 * to make an ASMember.
 */
package com.tibco.as.space.impl.data.entry;

import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.impl.ASMember;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;

public class ResourceId implements ASSerializable {
    long   sec;
    int    ip;
    short  port;
    short  msec;
    long   sequenceId;

    String mid;

    /**
     * Writes the five numeric fields only. The derived mid is not sent, because deserialize
     * rebuilds it.
     */
    public void serialize(ASEncoder encoder) throws ASSerializerException {
        encoder.encodeSequenceStart(getObjectName());

        encoder.encodeULong(sec);
        encoder.encodeUInt(ip);
        encoder.encodeUShort(port);
        encoder.encodeUShort(msec);
        encoder.encodeULong(sequenceId);

        encoder.encodeSequenceEnd();
    }

    public void deserialize(ASDecoder decoder) throws ASSerializerException {
        decoder.decodeSequenceStart(getObjectName());

        sec = decoder.decodeULong(sec);
        ip = decoder.decodeUInt(ip);
        port = decoder.decodeUShort(port);
        msec = decoder.decodeUShort(msec);
        sequenceId = decoder.decodeULong(sequenceId);

        // port is a short, so Integer.toHexString sign-extends negative values to 8 digits. For
        // example, -32768 gives "ffff8000", which is trimmed to "8000". Non-negative ports give at
        // most 4 digits and are left as they are.
        String portStr = Integer.toHexString(port);
        if (portStr.length() == 8) {
            portStr = portStr.substring(4);
        }

        // The id is hex ip, port, sec and msec joined by dashes. For example, ip 0x0A000001, port
        // 0x1F90, sec 0x10 and msec 5 give "a000001-1f90-10-5".
        mid = Integer.toHexString(ip) + "-" +
                     portStr + "-" +
                     Long.toHexString(sec) + "-" +
                     Integer.toHexString(msec);

        decoder.decodeSequenceEnd(getObjectName());
    }

    public String getObjectName() {
        return "ResourceId";
    }

    /**
     * mid is set only by deserialize, so this is meaningful only on a decoded instance.
     */
    public Member getMember(Metaspace ms) {
        return new ASMember(ms, mid);
    }

    @Override
    public String toString() {
        return "ResourceId{" +
                "mid=" + mid +
                ", sequenceId=" + sequenceId +
                '}';
    }
}
