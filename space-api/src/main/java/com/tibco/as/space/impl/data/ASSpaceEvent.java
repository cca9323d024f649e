/*
 * Decodes one space event notification into its event type, the space name and one or two tuples.
 * deserialize reads the sequence name from the buffer and maps it to an event type, then reads a
 * new tuple decoded against the space definition. For PUT events it also reads the previous tuple
 * or a null marker. The getters simply return what deserialize set, so they are only meaningful
 * after it has run.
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
import com.tibco.as.space.security.ASSecurityException;

public class ASSpaceEvent implements SpaceEvent {

    EventType type;
    String spaceName;
    Tuple newTuple;
    Tuple oldTuple;


    public void deserialize(SpaceDef spaceDef , ASByteBuffer buffer) throws ASSerializerException, ASSecurityException {
        // The space name comes from the definition passed in, not from the buffer.
        spaceName = spaceDef.getName();
        ASDecoder decoder = new ASDecoder( buffer );
        // The name read here is then passed to decodeSequenceStart and decodeSequenceEnd, so the
        // same name frames the whole event.
        String sequenceName = decoder.getSequenceName( null );

        if ( sequenceName.equals("PutEvent")){
            type = EventType.PUT;
        } else if ( sequenceName.equals("TakeEvent")){
            type = EventType.TAKE;
        } else if ( sequenceName.equals("ExpireEvent")){
            type = EventType.EXPIRE;
        }else if ( sequenceName.equals("EvictEvent")){
            type = EventType.EVICT;
        } else if ( sequenceName.equals("SeedEvent")){
            type = EventType.SEED;
        } else if ( sequenceName.equals("UnseedEvent")){
            type = EventType.UNSEED;
        }
        else {
            // An unrecognised name, for example "UpdateEvent", stops decoding with SYS_ERROR
            // before any tuple is read.
            throw new RuntimeASException( ASStatus.SYS_ERROR, "Unknown event type [" + sequenceName + "]");
        }
        decoder.decodeSequenceStart( sequenceName );

        // Every event type carries the new tuple, decoded with the space definition rather than as
        // a plain map.
        newTuple = new ASTuple();
        ( ( ASTuple ) newTuple).deserialize( decoder, spaceDef );

        if ( type == EventType.PUT ){
        // PUT carries a second record, the old tuple, which may be null
        if ( !decoder.isNull()){
            oldTuple = new ASTuple();
            (( ASTuple ) oldTuple).deserialize( decoder, spaceDef );
        }
        else {
            decoder.decodeNull();
        }
        }

        // Non-PUT events skip the old-tuple slot entirely, so for them oldTuple keeps its prior
        // value, which is null on a fresh instance.
        decoder.decodeSequenceEnd( sequenceName );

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

    public Tuple getOldTuple(){
        return oldTuple;
    }

    public boolean hasOldTuple(){
         // True only after a PUT event that carried a previous tuple.
         return oldTuple != null;
    }

}
