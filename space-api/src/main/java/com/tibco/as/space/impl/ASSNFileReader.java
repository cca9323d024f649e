/*
 * Reads the stored data of one space member. The constructor checks that the datastore, metaspace,
 * space and member folders exist, then opens the member folder natively, decodes the space
 * definition and unpacks a bitmap into a BitSet. next returns the following tuple, decoded against
 * that definition. close zeroes the shared handle under a lock and closes it natively only once,
 * and finalize calls close as a fallback.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.SNFileReader;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.spacedef.ASFullSpaceDef;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;

import java.io.File;
import java.util.BitSet;
import java.util.Collection;

public class ASSNFileReader extends SNFileReader {
    
    /**
     * Native handle from snFileOpen; it is zero after close, which makes any later close do
     * nothing.
     */
    long handle;
    SpaceDef spaceDef;
    /**
     * Holds the bitmap bits in the order they were read: the most significant bit of byte 0
     * becomes index 0, its least significant bit index 7, and byte 1 starts at index 8.
     */
    BitSet bitSet;
    
    public ASSNFileReader(File dataStore, String metaSpaceName, String spaceName, String memberName) throws ASException{
        // Each folder level is checked separately so the message names the part of the path that
        // is missing, and every one of these failures uses INVALID_ARG.
        if(!dataStore.exists()){
            throw new RuntimeASException(ASStatus.INVALID_ARG,"Datastore is not valid");
        }
        File metaSpaceFolder = new File(dataStore,metaSpaceName);
        if(!metaSpaceFolder.exists()){
            throw new RuntimeASException(ASStatus.INVALID_ARG,"Metapace "+metaSpaceName+" does not exists under datastore");
        }
        File spaceFolder = new File(metaSpaceFolder,spaceName);
        if(!spaceFolder.exists()){
            throw new RuntimeASException(ASStatus.INVALID_ARG,"Space "+spaceName+" does not exists under datastore");
        }
        File memberFolder = new File(spaceFolder,memberName);
        if(!memberFolder.exists()){
            throw new RuntimeASException(ASStatus.INVALID_ARG,"Member "+memberName+" does not exists under datastore");
        }
        
        initialize(memberFolder);
    }
    
    private void initialize(File snFile) throws ASException{
        // The member folder's absolute path is what gets opened natively.
        handle = NativeImpl.snFileOpen(snFile.getAbsolutePath());
        // get spaceDef
        ASByteBuffer spaceDefBuff=null;
        try{
	        spaceDefBuff = NativeImpl.snFileGetSpaceDef(handle);
	
	        ASFullSpaceDef fSpaceDef = new ASFullSpaceDef();
	        ASDecoder decoder = new ASDecoder(spaceDefBuff);
	        fSpaceDef.deserialize(decoder);
	        spaceDef = fSpaceDef;
	        
        }
        catch (ASSerializerException ex) {
        	throw new ASException(ASStatus.SYS_ERROR, ex);
        }
        finally {
        	// The native buffer is freed whether or not decoding succeeds; a decoding failure
        	// reaches the caller as an ASException with SYS_ERROR.
        	if (spaceDefBuff != null) {
        		spaceDefBuff.free();
        		spaceDefBuff = null;
        	}
        }
        
        // get bitSet
        ASByteBuffer bitMapBuff=null;
        try {
	        bitMapBuff = NativeImpl.snFileGetBitMap(handle);    		
    		
	        // The BitSet is sized at eight bits for each byte of the buffer.
	        bitSet = new BitSet(bitMapBuff.size()*8);
	        
	    	int bitSetIndex = 0;        
	        for(int i=0;i<bitMapBuff.size();i++){
	            byte b = bitMapBuff.get(i);
	            // Masking with 0xff makes the byte unsigned, and the zero padding gives a fixed
	            // 8-character string; for example, byte 0x05 gives "101", which is padded to
	            // "00000101", so only positions 5 and 7 of that byte's group are set.
	            int iByte  = b & 0xff;
	            String bytesString = Integer.toBinaryString(iByte);
	            while(!(bytesString.length()>=8)){
	                bytesString = "0" + bytesString;
	            }
	            // Each character is '0' or '1', so exactly one branch runs and bitSetIndex
	            // advances eight times per byte.
	            for(int j=0;j<8;j++){
	                char val = bytesString.charAt(j);
	                if(val=='0'){
	                    bitSet.set(bitSetIndex++, false);
	                }
	                if(val=='1'){
	                    bitSet.set(bitSetIndex++, true);
	                }            
	            }        
	        }
        }
        finally {
        	if (bitMapBuff != null) {
        		bitMapBuff.free();
        		bitMapBuff = null;
        	}
        }
    }
    
    @Override
    public BitSet getBitSet() throws ASException {
        return bitSet;
    }

    @Override
    public Tuple next() throws ASException {
        ASByteBuffer buffer = null;
        try {
        	// Each call takes the next record from the native handle, and the buffer is freed
        	// after TupleHelper decodes it, whether or not decoding succeeds.
        	buffer = NativeImpl.snFileNext(handle);
        	return TupleHelper.deserialize(spaceDef, buffer);
        }
        finally {
        	if (buffer != null) {
        		buffer.free();
        		buffer = null;
        	}
        }
    }      
    
    @Override
    public Collection<FieldDef> getFields() {
        return spaceDef.getFieldDefs();
    }
    
    @SuppressWarnings("deprecation")
    @Override
    protected void finalize() throws Throwable {
    	// close returns early on a zero handle, so finalizing a reader that was already closed
    	// does no native work.
    	close();
    	super.finalize();
    }
    
    
    @Override
    public void close() throws ASException {
    	long theHandle;
    	
    	// Reading and zeroing the handle inside one synchronized block means only one of several
    	// concurrent close calls gets the nonzero handle, so the native close runs at most once.
    	synchronized (this) {
	    	theHandle = handle;
	    	handle = 0;
    	}
    	
    	if (theHandle == 0)
    		return;
    	
    	NativeImpl.snFileClose(theHandle);
    }
}
