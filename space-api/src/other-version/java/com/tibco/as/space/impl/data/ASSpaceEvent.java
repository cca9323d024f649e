/*
 * Decodes one space change notification from a buffer, using the space definition to interpret
 * tuple fields. The sequence name at the head of the buffer selects the event type. The same name
 * is then used to open and close the sequence. Every event carries a new tuple. Only PUT events
 * carry an optional old tuple, which drives hasOldTuple.
 */
package com.tibco.as.space.impl.data;

import com.tibco.as.space.ASStatus;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.event.SpaceEvent;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;

public class ASSpaceEvent implements SpaceEvent {

    EventType type;
    String spaceName;
    Tuple newTuple;
    Tuple oldTuple;

    public void deserialize(SpaceDef spaceDef, ASByteBuffer buffer) throws ASSerializerException {
        // The space name comes from the definition, not the buffer.
        this.spaceName = spaceDef.getName();
        ASDecoder decoder = new ASDecoder(buffer);
        // The sequence name is read before decodeSequenceStart is called, because it is needed
        // both to choose the type and as the argument to the start and end calls.
        String sequenceName = decoder.getSequenceName(null);

        if (sequenceName.equals("PutEvent")) {
            type = EventType.PUT;
        } else if (sequenceName.equals("TakeEvent")) {
            type = EventType.TAKE;
        } else if (sequenceName.equals("ExpireEvent")) {
            type = EventType.EXPIRE;
        } else if (sequenceName.equals("EvictEvent")) {
            type = EventType.EVICT;
        } else if (sequenceName.equals("SeedEvent")) {
            type = EventType.SEED;
        } else if (sequenceName.equals("UnseedEvent")) {
            type = EventType.UNSEED;
        } else {
            // Any unrecognised name aborts decoding with SYS_ERROR before the buffer is consumed
            // further.
            throw new RuntimeASException(ASStatus.SYS_ERROR, "Unknown event type [" + sequenceName + "]");
        }
        decoder.decodeSequenceStart(sequenceName);

        newTuple = new ASTuple();
        ((ASTuple) newTuple).deserialize(decoder, spaceDef);
        // Only PUT has an old-tuple slot, which is either a tuple or a null marker. For every
        // other type oldTuple stays null, so hasOldTuple returns false.
        if (type == EventType.PUT) {
            if (!decoder.isNull()) {
                oldTuple = new ASTuple();
                ((ASTuple) oldTuple).deserialize(decoder, spaceDef);
            } else {
                decoder.decodeNull();
            }
        }
        decoder.decodeSequenceEnd(sequenceName);
    }

    @Override
    public EventType getType() {
        return type;
    }

    @Override
    public String getSpaceName() {
        return spaceName;
    }

    @Override
    public Tuple getTuple() {
        return newTuple;
    }

    @Override
    public Tuple getOldTuple() {
        return oldTuple;
    }

    @Override
    public boolean hasOldTuple() {
        return oldTuple != null;
    }
}
