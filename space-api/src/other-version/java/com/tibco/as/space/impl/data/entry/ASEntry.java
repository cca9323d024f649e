/*
 * Rebuilds a stored space entry from an encoded stream. Inside an "Entry" sequence it reads the
 * entry handle, an optional resource id, the tuple, an optional lock, an optional transaction id
 * and an optional nested rollback entry, then the scalar state fields. The space definition given
 * to the constructor is passed to every tuple and lock decoded beneath it, including those in the
 * nested rollback entry. The buffer-based deserialize wraps the buffer in a decoder, and the
 * decoder-based overload reads the fields in the fixed order of the encoded layout.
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

public class ASEntry implements ASObject<ASEntry>, ASSerializable
{

    /**
     * Whatever the constructor received is what tuple, lock and rollback-entry decoding get; it is
     * never reassigned.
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

    public ASEntry(SpaceDef spaceDef)
    {
        this.spaceDef = spaceDef;
    }

    public long getTtl()
    {
        return ttl;
    }

    public EntryHandle getEntryHandle()
    {
        return entryHandle;
    }

    public Tuple getTuple()
    {
        return tuple;
    }

    public EntryLock getEntryLock()
    {
        return entryLock;
    }

    public TransactionId getTransactionId() {
        return transactionId;
    }

    public Object clone()
    {
        return null;
    }

    public void serialize(ASEncoder encoder) throws ASSerializerException
    {
    }

    public void deserialize(ASByteBuffer buffer) throws ASException
    {
        ASDecoder decoder = new ASDecoder(buffer);
        try
        {
            deserialize(decoder);
        }
        catch(ASSerializerException ase)
        {
            // The failure goes to the decoder's dump before being rewrapped, and the
            // ASSerializerException stays attached as the cause of the SYS_ERROR ASException.
            decoder.dump(ase);
            throw new ASException(ASStatus.SYS_ERROR, ase);
        }
    }

    /**
     * Each optional field is guarded by isNull. A null item is consumed with decodeNull and leaves
     * the field null. Otherwise a fresh object decodes itself from the same position. The order of
     * steps is the wire order, so moving any step would misread every field after it.
     */
    public void deserialize(ASDecoder decoder) throws ASSerializerException
    {
        decoder.decodeSequenceStart("Entry");
        entryHandle = new EntryHandle();
        entryHandle.deserialize(decoder);
        if(decoder.isNull())
        {
            resourceId = null;
            decoder.decodeNull();
        }
        else {
            resourceId = new ResourceId();
            resourceId.deserialize(decoder);
        }
        // The tuple slot has no null check, so a tuple is always decoded here, read against
        // spaceDef.
        tuple = new ASTuple();
        ((ASTuple)tuple).deserialize(decoder, spaceDef);
        if(decoder.isNull())
        {
            entryLock = null;
            decoder.decodeNull();
        }
        else {
            entryLock = new EntryLock(spaceDef);
            entryLock.deserialize(decoder);
        }
        if(decoder.isNull())
        {
            transactionId = null;
            decoder.decodeNull();
        } else {
            transactionId = new TransactionId();
            transactionId.deserialize(decoder);
        }
        if (decoder.isNull()) {
            rollbackEntry = null;
            decoder.decodeNull();
        } else {
            // The rollback entry is a full ASEntry sharing this spaceDef, so this call recurses
            // and may itself decode a further rollback entry.
            rollbackEntry = new ASEntry(spaceDef);
            rollbackEntry.deserialize(decoder);
        }
        // Each scalar decode receives the field's current value, and its result replaces that
        // value. On a freshly constructed entry those values are zero and false.
        ttl = decoder.decodeLong(ttl);
        instanceNum = decoder.decodeUInt(instanceNum);
        writeState = decoder.decodeInt(writeState);
        lockState = decoder.decodeInt(lockState);
        persistState = decoder.decodeInt(persistState);
        isNull = decoder.decodeBool(isNull);
        isLoaded = decoder.decodeBool(isLoaded);

        // The closing name must match the "Entry" name opened at the start of this method.
        decoder.decodeSequenceEnd("Entry");
    }

    public String getObjectName()
    {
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
