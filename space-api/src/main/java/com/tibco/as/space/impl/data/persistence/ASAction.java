/*
 * Base for persistence actions read from the encoded stream. It holds the metaspace and space
 * names and reads them from a nested "Action" sequence, which each subclass's deserialize opens
 * inside its own named sequence. The getters assume deserialize has already run, because both name
 * fields start out null.
 */
package com.tibco.as.space.impl.data.persistence;

import com.tibco.as.space.impl.data.ASString;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.persistence.Action;

public abstract class ASAction implements Action, ASSerializable{

    ASString        spaceName;
    ASString        metaspaceName;


    public String getSpaceName()
    {
        return spaceName.getValue();
    }

    public String getMetaspaceName()
    {
        return metaspaceName.getValue();
    }

    public void serialize(ASEncoder encoder) throws ASSerializerException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void deserialize(ASDecoder decoder) throws ASSerializerException {
        decoder.decodeSequenceStart("Action");
        // The metaspace name comes before the space name in the stream. Swapping these two reads
        // would swap what the two getters return.
        metaspaceName = decoder.decodeString(null);
        spaceName = decoder.decodeString(null);
        decoder.decodeNull();        
        decoder.decodeSequenceEnd("Action");
    }

    public abstract String getObjectName();

}
