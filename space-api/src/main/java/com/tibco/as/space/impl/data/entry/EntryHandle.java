/*
 * Reads an entry's identity from an "EntryHandle" sequence: a nested EntryId followed by two
 * unsigned 64-bit numbers, a digest and a hash. Decoding is the only path shown that fills these
 * fields.
 */
package com.tibco.as.space.impl.data.entry;

import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;

public class EntryHandle implements ASSerializable {
    EntryId entryId;
    long digest;
    long hash;

    public EntryId getEntryId() {
        return entryId;
    }

    @Override
    public void serialize(ASEncoder encoder) throws ASSerializerException {
    }

    @Override
    public void deserialize(ASDecoder decoder) throws ASSerializerException {
        decoder.decodeSequenceStart(getObjectName());

        entryId = new EntryId();
        entryId.deserialize(decoder);
        digest = decoder.decodeULong(digest);
        hash = decoder.decodeULong(hash);

        decoder.decodeSequenceEnd(getObjectName());
    }

    @Override
    public String getObjectName() {
        return "EntryHandle";
    }

    @Override
    public String toString() {
        return "EntryHandle{" +
                "entryId=" + entryId +
                ", digest=" + digest +
                ", hash=" + hash +
                '}';
    }
}
