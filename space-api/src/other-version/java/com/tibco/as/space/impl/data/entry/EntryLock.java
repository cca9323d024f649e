/*
 * Decodes the lock held on an entry. Inside an "EntryLock" sequence it reads the lock id, the key
 * tuple, the lock ttl, the lock count, an expired flag and a debug string, in that order. The key
 * tuple is read against the space definition given to the constructor. ASEntry builds one of these
 * only when the lock slot in its stream is not null, and it passes its own spaceDef.
 */
package com.tibco.as.space.impl.data.entry;

import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;

public class EntryLock implements ASSerializable
{

    /**
     * Supplied by the owning ASEntry and used only to decode keyTuple.
     */
    SpaceDef spaceDef;
    LockId lockId;
    Tuple keyTuple;
    long ttl;
    int lockCount;
    boolean isExpired;
    /**
     * Filled from the last item in the sequence; toString leaves it out, so read it through
     * getDebugInfo.
     */
    String debugInfo;

    public EntryLock(SpaceDef spaceDef)
    {
        this.spaceDef = spaceDef;
    }

    public void serialize(ASEncoder encoder) throws ASSerializerException
    {
    }

    public String getDebugInfo()
    {
        return debugInfo;
    }

    public long getTtl()
    {
        return ttl;
    }

    public LockId getLockId()
    {
        return lockId;
    }

    public int getLockCount()
    {
        return lockCount;
    }

    public void deserialize(ASDecoder decoder) throws ASSerializerException
    {
        decoder.decodeSequenceStart("EntryLock");
        lockId = new LockId();
        lockId.deserialize(decoder);
        // The key tuple has no null check and is always decoded, between the lock id and the ttl.
        keyTuple = new ASTuple();
        ((ASTuple)keyTuple).deserialize(decoder, spaceDef);
        ttl = decoder.decodeLong(ttl);
        lockCount = decoder.decodeUInt(lockCount);
        isExpired = decoder.decodeBool(isExpired);
        // decodeString yields a wrapper, and getValue unwraps it into the String stored in
        // debugInfo.
        debugInfo = decoder.decodeString(debugInfo).getValue();
        decoder.decodeSequenceEnd("EntryLock");
    }

    public String getObjectName()
    {
        return "EntryLock";
    }

    @Override
    public String toString()
    {
        return "EntryLock{" +
                "lockId=" + lockId +
                ", keyTuple=" + keyTuple +
                ", ttl=" + ttl +
                ", lockCount=" + lockCount +
                ", isExpired=" + isExpired +
                '}';
    }

}
