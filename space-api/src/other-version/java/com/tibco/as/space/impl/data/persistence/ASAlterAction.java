/*
 * Decodes a space alteration inside an "AlterAction" sequence: the new full space definition, then
 * the old one, then a view number. Both definitions are exposed as SpaceDef.
 */
package com.tibco.as.space.impl.data.persistence;

import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.impl.data.spacedef.ASFullSpaceDef;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.persistence.AlterAction;

public class ASAlterAction extends ASAction implements AlterAction {

    ASFullSpaceDef fullSpaceDef;
    ASFullSpaceDef oldFullSpaceDef;
    int viewNum = 0;

    public ASAlterAction(String metaspaceName, String spaceName) {
        super(metaspaceName, spaceName);
    }

    /**
     * The spaceDef argument is not used here. Both definitions come from the stream, new first and
     * old second, matching getSpaceDef and getOldSpaceDef.
     */
    public void deserialize(ASDecoder decoder, SpaceDef spaceDef) throws ASSerializerException {
        decoder.decodeSequenceStart(getObjectName());
        fullSpaceDef = new ASFullSpaceDef();
        fullSpaceDef.deserialize(decoder);
        oldFullSpaceDef = new ASFullSpaceDef();
        oldFullSpaceDef.deserialize(decoder);
        decoder.decodeInt(viewNum);
        decoder.decodeSequenceEnd(getObjectName());
    }

    public String getObjectName() {
        return "AlterAction";
    }

    /**
     * Null until deserialize has run.
     */
    public SpaceDef getSpaceDef() {
        return fullSpaceDef;
    }

    public SpaceDef getOldSpaceDef() {
        return oldFullSpaceDef;
    }

}
