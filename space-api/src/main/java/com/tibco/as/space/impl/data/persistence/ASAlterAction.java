/*
 * Decodes a space alteration action. After the shared action header it reads the new space
 * definition and then the previous one, and exposes them through getSpaceDef and getOldSpaceDef.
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
    int viewNum=0;

    public void deserialize(ASDecoder decoder) throws ASSerializerException {
        decoder.decodeSequenceStart(getObjectName());
        super.deserialize(decoder);
        // The new and old definitions appear in this order. Each is decoded into its own fresh
        // instance, so the two never share state.
        fullSpaceDef = new ASFullSpaceDef();
        fullSpaceDef.deserialize(decoder);
        oldFullSpaceDef = new ASFullSpaceDef();
        oldFullSpaceDef.deserialize(decoder);
        // The trailing int has to be consumed before the closing sequence marker can be matched.
        decoder.decodeInt(viewNum);
        decoder.decodeSequenceEnd(getObjectName());
    }

    public String getObjectName() {
        return "AlterAction";
    }

    @Override
    public SpaceDef getSpaceDef() {
        return fullSpaceDef;
    }

    @Override
    public SpaceDef getOldSpaceDef() {
        return oldFullSpaceDef;
    }

}
