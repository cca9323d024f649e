/*
 * Decodes space definitions stored as serialized blobs in the space_data field of tuples and
 * reports them to a SpaceDefListener. A put without an old tuple becomes onDefine, a put with an
 * old tuple decodes both blobs and becomes onAlter, and a take becomes onDrop. Decoding errors are
 * rethrown as an unchecked RuntimeASException with SYS_ERROR, because onPut and onTake declare no
 * checked exceptions.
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

    public ASSpaceDefListener(SpaceDefListener spaceDefListener, Metaspace metaspace){
        this.spaceDefListener = spaceDefListener;
        this.metaspace = metaspace;
    }
    
    @Override
    public void onPut(PutEvent event) {
        try{
            Tuple tuple = event.getTuple();                
            byte[] spaceDataBytes = tuple.getBlob("space_data");            
            // The whole blob, from offset 0 to its length, is wrapped in an ASArrayBuffer and
            // decoded into a fresh ASFullSpaceDef.
            ASDecoder decoder = new ASDecoder(new ASArrayBuffer(spaceDataBytes, 0, spaceDataBytes.length));               
            ASFullSpaceDef spaceDef = new ASFullSpaceDef();            
            spaceDef.deserialize(decoder);  
            // The new definition is decoded before the old one, so a malformed new blob stops the
            // event before the old blob is read.
            if(event.hasOldTuple()){
                Tuple oldTuple = event.getOldTuple();
                byte[] oldSpaceDataBytes = oldTuple.getBlob("space_data");
                ASDecoder oldDecoder = new ASDecoder(new ASArrayBuffer(oldSpaceDataBytes, 0, oldSpaceDataBytes.length));               
                ASFullSpaceDef oldSpaceDef = new ASFullSpaceDef();            
                oldSpaceDef.deserialize(oldDecoder); 
                // The old definition is passed first and the new one second.
                spaceDefListener.onAlter(oldSpaceDef, spaceDef);
            }
            else{
                spaceDefListener.onDefine(spaceDef);
            }
        }
        catch (ASSerializerException ex){
        	throw new RuntimeASException(ASStatus.SYS_ERROR, ex);
        }
    }

    @Override
    public void onTake(TakeEvent event) {
        Tuple tuple = event.getTuple();
        try{
            // A take carries the row being removed, so the definition passed to onDrop is decoded
            // from that tuple's blob.
            byte[] spaceDataBytes = tuple.getBlob("space_data");            
            ASDecoder decoder = new ASDecoder(new ASArrayBuffer(spaceDataBytes, 0, spaceDataBytes.length));               
            ASFullSpaceDef spaceDef = new ASFullSpaceDef();            
            spaceDef.deserialize(decoder);  
            spaceDefListener.onDrop(spaceDef);            
        }
        catch (ASSerializerException as){
        	throw new RuntimeASException(ASStatus.SYS_ERROR, as);
        }        
    }
    
}
