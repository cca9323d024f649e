/*
 * Decodes an entry handle, which pairs an EntryId with an unsigned 64-bit digest, framed by an
 * "EntryHandle" sequence. ASEntry reads one at the start of every entry.
 */
package com.tibco.as.space.impl.data.entry;

import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;

public class EntryHandle implements ASSerializable
{

    EntryId entryId;
    long digest;

    public EntryHandle()
    {
    }

    public EntryId getEntryId() {
        return entryId;
    }

    public void serialize(ASEncoder encoder) throws ASSerializerException {}

    /**
     * Both the opening and the closing name come from getObjectName, so changing that string
     * changes which sequence this method accepts.
     */
    public void deserialize(ASDecoder decoder) throws ASSerializerException
    {
        decoder.decodeSequenceStart(getObjectName());
        entryId = new EntryId();
        entryId.deserialize(decoder);
        // decodeULong's result is stored in a signed long, so toString prints it as a signed
        // number.
        digest = decoder.decodeULong(digest);
        decoder.decodeSequenceEnd(getObjectName());
    }

    public String getObjectName()
    {
        return "EntryHandle";
    }

    @Override
    public String toString() {
        return "EntryHandle{" +
                "entryId=" + entryId +
                ", digest=" + digest +
                '}';
    }

}
