/*
 * Decodes a stored space entry from an "Entry" sequence in a fixed order. First come the handle,
 * an optional resource id, the tuple, an optional lock, an optional transaction id and an optional
 * nested rollback entry. Scalar state follows: ttl, instance number, write/lock/persist states and
 * two flags. The space definition passed at construction is handed to the tuple, lock and rollback
 * decoders, so all of them follow the same field layout. Optional parts are preceded by a null
 * marker, which is consumed when present.
 */
package com.tibco.as.space.impl.data.entry;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASObject;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.security.ASSecurityException;

public class ASEntry implements ASObject<ASEntry>, ASSerializable {
    /**
     * Needed to decode the tuple, the entry lock and any rollback entry; it must match the space
     * the bytes came from.
     */
    SpaceDef spaceDef;
    EntryHandle entryHandle;
    ResourceId resourceId;
    Tuple tuple;
    EntryLock entryLock;
    TransactionId transactionId;
    ASEntry rollbackEntry;
    long ttl;
    int instanceNum;
    int writeState;
    int lockState;
    int persistState;
    boolean isNull;
    boolean isLoaded;

    public ASEntry(SpaceDef spaceDef) {
        this.spaceDef = spaceDef;
    }

    public long getTtl() {
        return ttl;
    }

    public EntryHandle getEntryHandle() {
        return entryHandle;
    }

    public Tuple getTuple() {
        return tuple;
    }

    public EntryLock getEntryLock() {
        return entryLock;
    }

    public TransactionId getTransactionId() {
        return transactionId;
    }

    @Override
    public Object clone() {
        return null;
    }

    @Override
    public void serialize(ASEncoder encoder) throws ASSerializerException {

    }

    /**
     * Decodes from a raw buffer. A serializer failure dumps the decoder state and surfaces as an
     * ASException with SYS_ERROR.
     */
    public void deserialize(ASByteBuffer buffer) throws ASException {
        ASDecoder decoder = new ASDecoder(buffer);
        try {
            deserialize(decoder);
        }
        catch (ASSerializerException ase) {
            decoder.dump(ase);
            throw new ASException(ASStatus.SYS_ERROR, ase);
        }
    }

    @Override
    public void deserialize(ASDecoder decoder) throws ASSerializerException {
        decoder.decodeSequenceStart(getObjectName());

        entryHandle = new EntryHandle();
        entryHandle.deserialize(decoder);

        // A null marker means the part is absent: the field is set to null and the marker is
        // consumed so the next read lines up.
        if (decoder.isNull()) {
            resourceId = null;
            decoder.decodeNull();
        }
        else {
            resourceId = new ResourceId();
            resourceId.deserialize(decoder);
        }

        // A security failure while decoding the tuple, such as during decryption, is rethrown as a
        // serializer error so callers see a single exception type.
        tuple = new ASTuple();
        try {
            ((ASTuple) tuple).deserialize(decoder, spaceDef);
        } catch (ASSecurityException sece) {
            throw new ASSerializerException("Secure deserialization failed", sece);
        }

        if (decoder.isNull()) {
            entryLock = null;
            decoder.decodeNull();
        }
        else {
            entryLock = new EntryLock(spaceDef);
            entryLock.deserialize(decoder);
        }

        if (decoder.isNull()) {
            transactionId = null;
            decoder.decodeNull();
        }
        else {
            transactionId = new TransactionId();
            transactionId.deserialize(decoder);
        }

        if (decoder.isNull()) {
            rollbackEntry = null;
            decoder.decodeNull();
        }
        else {
            // The rollback entry is decoded recursively with the same space definition. It can
            // itself carry a rollback entry, to whatever depth the stream holds.
            rollbackEntry = new ASEntry(spaceDef);
            rollbackEntry.deserialize(decoder);
        }

        // Each scalar is decoded with its current field value passed as the decoder's default
        // argument; on a fresh entry these are zero or false.
        ttl = decoder.decodeLong(ttl);
        instanceNum = decoder.decodeUInt(instanceNum);
        writeState = decoder.decodeInt(writeState);
        lockState = decoder.decodeInt(lockState);
        persistState = decoder.decodeInt(persistState);
        isNull = decoder.decodeBool(isNull);
        isLoaded = decoder.decodeBool(isLoaded);

        decoder.decodeSequenceEnd(getObjectName());
    }

    @Override
    public String getObjectName() {
        return "Entry";
    }

    @Override
    public String toString() {
        return "ASEntry{" +
                "entryHandle=" + entryHandle +
                ", resourceId=" + resourceId +
                ", tuple=" + tuple +
                ", entryLock=" + entryLock +
                ", transactionId=" + transactionId +
                ", rollbackEntry=" + rollbackEntry +
                ", ttl=" + ttl +
                ", instanceNum=" + instanceNum +
                ", writeState=" + writeState +
                ", lockState=" + lockState +
                ", persistState=" + persistState +
                ", isNull=" + isNull +
                ", isLoaded=" + isLoaded +
                '}';
    }
}
