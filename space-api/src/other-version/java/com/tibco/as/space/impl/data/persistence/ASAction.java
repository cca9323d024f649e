/*
 * Serves as the base for persistence actions, holding the metaspace and space names given at
 * construction. Its own decoding reads only an empty sequence tagged with the subclass's
 * getObjectName. The two-argument overload ignores the space definition and delegates to that
 * empty read, so subclasses with a body override the two-argument form. Encoding is not supported
 * and throws UnsupportedOperationException.
 */
package com.tibco.as.space.impl.data.persistence;

import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.persistence.Action;

public abstract class ASAction implements Action, ASSerializable {
    String spaceName;
    String metaspaceName;
    public ASAction(String metaspaceName, String spaceName) {
        this.spaceName = spaceName;
        this.metaspaceName = metaspaceName;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public String getMetaspaceName() {
        return metaspaceName;
    }

    public void serialize(ASEncoder encoder) throws ASSerializerException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * spaceDef is dropped here. ASAlterAction, ASReadAction and ASWriteAction override this
     * overload to read their payloads.
     */
    public void deserialize(ASDecoder decoder, SpaceDef spaceDef) throws ASSerializerException {
        deserialize(decoder);
    }

    /**
     * Used as-is by the close, load and open actions, whose sequences carry nothing between start
     * and end.
     */
    public void deserialize(ASDecoder decoder) throws ASSerializerException {
        decoder.decodeSequenceStart(getObjectName());
        decoder.decodeSequenceEnd(getObjectName());
    }

    public abstract String getObjectName();

}
