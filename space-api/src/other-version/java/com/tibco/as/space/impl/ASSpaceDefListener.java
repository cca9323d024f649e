/*
 * Turns put and take events on tuples that carry a serialized space definition into calls on a
 * SpaceDefListener. Each handler reads the "space_data" blob and decodes it into an
 * ASFullSpaceDef, then reports a define, an alter or a drop. A put with an old tuple counts as an
 * alter and needs both blobs decoded; a decode failure is rethrown unchecked as a system error.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.event.PutEvent;
import com.tibco.as.space.event.TakeEvent;
import com.tibco.as.space.impl.data.spacedef.ASFullSpaceDef;
import com.tibco.as.space.impl.serializer.ASArrayBuffer;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.listener.PutListener;
import com.tibco.as.space.listener.SpaceDefListener;
import com.tibco.as.space.listener.TakeListener;

public class ASSpaceDefListener implements PutListener, TakeListener {

    SpaceDefListener spaceDefListener;
    Metaspace metaspace;

    public ASSpaceDefListener(SpaceDefListener l, Metaspace ms) {
        spaceDefListener = l;
        metaspace = ms;
    }

    @Override
    public void onPut(PutEvent event) {
        try {
            Tuple t = event.getTuple();
            // The blob is wrapped whole, from offset 0 to its full length; if getBlob gives null,
            // mydata.length throws before any decoding starts.
            byte[] mydata = (byte[]) t.getBlob("space_data");
            ASDecoder dec = new ASDecoder(
                    new ASArrayBuffer(mydata, 0, mydata.length));
            ASFullSpaceDef asDef = new ASFullSpaceDef();
            asDef.deserialize(dec);

            // The old definition is decoded before onAlter is called, so the listener receives the
            // old and new definitions in that order.
            if (event.hasOldTuple()) {
                Tuple oldTuple = event.getOldTuple();
                mydata = (byte[]) oldTuple.getBlob("space_data");
                dec = new ASDecoder(
                        new ASArrayBuffer(mydata, 0, mydata.length));
                ASFullSpaceDef oldDef = new ASFullSpaceDef();
                oldDef.deserialize(dec);
                spaceDefListener.onAlter(oldDef, asDef);
            }
            else {
                spaceDefListener.onDefine(asDef);
            }

        }
        catch (ASSerializerException as) {
            // ASSerializerException is wrapped in the unchecked RuntimeASException because onPut
            // here declares no checked exceptions.
            throw new RuntimeASException(ASStatus.SYS_ERROR, as);
        }
    }

    @Override
    public void onTake(TakeEvent event) {
        Tuple t = event.getTuple();
        try {
            byte[] mydata = (byte[]) t.getBlob("space_data");
            ASDecoder dec = new ASDecoder(new ASArrayBuffer(mydata, 0,
                    mydata.length));
            ASFullSpaceDef asDef = new ASFullSpaceDef();
            asDef.deserialize(dec);
            spaceDefListener.onDrop(asDef);
        }
        catch (ASSerializerException as) {
            throw new RuntimeASException(ASStatus.SYS_ERROR, as);
        }
    }

}
