/*
 * Provides an ArrayList that encodes its elements as one sequence and decodes them back, for use
 * by concrete subclasses. Each element is written with the encoder's generic object encoding. On
 * reading, elements are appended until the sequence end marker. The sequence name comes from
 * getObjectName, so subclasses that override it change the name both sides use.
 */
package com.tibco.as.space.impl.data;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASObject;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;

import java.util.ArrayList;
import java.util.Collection;

public abstract class ASList<T> extends ArrayList<T> implements ASObject<ASList>, ASSerializable {


    public ASList( Collection<T> items ) {
        super( items );

    }

    public ASList() {
        super();
    }

    @Override
    public ASList<T> clone() {
        // ArrayList.clone is shallow, so the copy has its own backing array but shares the element
        // objects.
        return ( ASList<T> ) super.clone();
    }


    /**
     * Decoding failures are turned into the unchecked RuntimeASException with SYS_ERROR, while
     * serialize throws the checked ASException.
     */
    public void deserialize( ASByteBuffer buffer ) {
        try {
            ASDecoder decoder = new ASDecoder( buffer );
            deserialize( decoder );
        } catch (ASSerializerException e) {
            throw new RuntimeASException(ASStatus.SYS_ERROR, e);
        }
    }


    public ASBlob serialize() throws ASException {
        try{
            ASEncoder encoder = new ASEncoder();
            serialize( encoder );
            return encoder.getData();
        } catch ( ASSerializerException e){
            throw new ASException(ASStatus.SYS_ERROR, e);
        }
    }

    @Override
    public void serialize( final ASEncoder encoder ) throws ASSerializerException {
        encoder.encodeSequenceStart( getObjectName() );
        // Elements are written in index order; nulls are not special-cased here and are left to
        // encodeObject.
        for( int i = 0; i < size(); i++ ) {
            encoder.encodeObject( get( i ) );
        }
        encoder.encodeSequenceEnd();
    }

    @Override
    public void deserialize( final ASDecoder decoder ) throws ASSerializerException {
        decoder.decodeSequenceStart( getObjectName() );
        // Decoded elements are appended to any existing contents rather than replacing them.
        while( !decoder.isSequenceEnd() ) {
            final Object obj = decoder.decodeObject();
            // The cast to T is unchecked because of erasure, so a wrong element type only fails
            // later, when the element is used as T.
            this.add( (T) obj );
        }
        decoder.decodeSequenceEnd( getObjectName() );
    }

    @Override
    public String getObjectName() {
        return "Object";
    }

    @Override
    public String toString() {
        return "{ASList " + super.toString() + " }";
    }


}
