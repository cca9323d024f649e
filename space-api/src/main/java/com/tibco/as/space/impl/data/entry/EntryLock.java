/*
 * Holds lock state decoded from an "EntryLock" sequence: a lock id, the locked entry's key tuple,
 * ttl, lock count, an expired flag and debug text. The key tuple is decoded with the space
 * definition passed at construction, so that definition must match the locked space.
 */
package com.tibco.as.space.impl.data.entry;

import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.security.ASSecurityException;

public class EntryLock implements ASSerializable {
    /**
     * Used only to decode the key tuple with the correct field layout.
     */
    SpaceDef                spaceDef;
    LockId                  lockId;
    Tuple                   keyTuple;
    long                    ttl;
    int                     lockCount;
    boolean                 isExpired;
    String                  debugInfo;

    public EntryLock(SpaceDef spaceDef) {
        this.spaceDef = spaceDef;
    }

    public void serialize(ASEncoder encoder) throws ASSerializerException {
    }

    public String getDebugInfo() {
        return debugInfo;
    }

    public long getTtl() {
        return ttl;
    }

    public LockId getLockId() {
        return lockId;
    }

    public int getLockCount() {
        return lockCount;
    }

    @Override
    public void deserialize(ASDecoder decoder) throws ASSerializerException {
        decoder.decodeSequenceStart(getObjectName());

        lockId = new LockId();
        lockId.deserialize(decoder);

        keyTuple = new ASTuple();
        // Security failures from tuple decoding are rethrown as serializer errors, as ASEntry
        // does.
        try {
            ((ASTuple) keyTuple).deserialize(decoder, spaceDef);
        } catch (ASSecurityException sece) {
            throw new ASSerializerException("Secure deserialization failed", sece);
        }
        ttl = decoder.decodeLong(ttl);
        lockCount = decoder.decodeUInt(lockCount);
        isExpired = decoder.decodeBool(isExpired);

        // The debug text is taken from the value of the decoded string object.
        debugInfo = decoder.decodeString(debugInfo).getValue();

        decoder.decodeSequenceEnd(getObjectName());
    }

    @Override
    public String getObjectName() {
        return "EntryLock";
    }

    @Override
    public String toString() {
        return "EntryLock{" +
                "lockId=" + lockId +
                ", keyTuple=" + keyTuple +
                ", ttl=" + ttl +
                ", lockCount=" + lockCount +
                ", isExpired=" + isExpired +
                '}';
    }
}
