/*
 * Decodes a resource identifier made of seconds, an int address, a port, milliseconds and a
 * sequence number. It then derives a member id string "ip-port-sec-msec" from them in lowercase
 * hex. getMember wraps that string in an ASMember for a given metaspace, so deserialize has to run
 * before getMember for mid to be set.
 */
package com.tibco.as.space.impl.data.entry;

import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.impl.ASMember;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;

public class ResourceId implements ASSerializable
{

    long sec; // unsigned long
    int ip;
    short port; //unsigned short
    short msec; // unsigned short
    long sequenceId; // unsigned long

    /**
     * Derived from the decoded fields at the end of deserialize; it stays null before then.
     * sequenceId is not part of it.
     */
    String mid;

    public void serialize(ASEncoder encoder) throws ASSerializerException
    {
    }

    public void deserialize(ASDecoder decoder) throws ASSerializerException
    {
        decoder.decodeSequenceStart(getObjectName());
        sec = decoder.decodeULong(sec);
        ip = decoder.decodeUInt(ip);
        port = decoder.decodeUShort(port);
        msec = decoder.decodeUShort(msec);
        sequenceId = decoder.decodeULong(sequenceId);
        // Worked example: a port of 0x8001 is -32767 as a short, toHexString gives "ffff8001"
        // (length 8), and the substring keeps "8001". A positive port such as 0x1f90 gives "1f90"
        // with no trimming.
        String portStr = Integer.toHexString(port);
        if (portStr.length() == 8) {
            // a negative short is sign-extended to 8 hex digits; keep the low 4
            portStr = portStr.substring(4);
        }
        // Parts are not zero-padded. For example, ip 10, port 5, sec 255 and msec 1 give
        // "a-5-ff-1". A negative ip prints as its eight-digit two's-complement hex.
        mid = new StringBuilder().append(Integer.toHexString(ip)).append("-").append(portStr).append("-")
                .append(Long.toHexString(sec)).append("-").append(Integer.toHexString(msec)).toString();
        decoder.decodeSequenceEnd(getObjectName());
    }

    public String getObjectName()
    {
        return "ResourceId";
    }

    /**
     * Builds a new ASMember on every call from the current mid, which is set only by deserialize.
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
