/*
 * Reads a stored space data file through a native handle. A constructor opens the file, and
 * initialize loads the space definition and a bitmap once. next then returns tuples one at a time,
 * decoded with that definition. Each native buffer is freed after use, and close releases the
 * handle only once, including when finalize calls it.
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

/**
 *  Implements the methods defined by SNFileReader.
 */
public class ASSNFileReader extends SNFileReader {
	
	/**
	 * Native file handle; zero after close.
	 */
	long    handle;
	SpaceDef spaceDef;
	/**
	 * Bits unpacked from the native bitmap, eight per byte.
	 */
	BitSet    bitSet;
	
	/**
	 * Walks datastore, metaspace, space and member one level at a time, and the error names the
	 * first level that does not exist.
	 */
	public ASSNFileReader(File datastore, String metaspaceName, String spaceName, String memberName) throws ASException {
		if (!datastore.exists()) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "Datastore is not valid");
		}
		File metaspaceFile = new File(datastore, metaspaceName);
		if (!metaspaceFile.exists()) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "Metapace "+metaspaceName+" does not exists under datastore");			
		}		
		File spaceFile = new File(metaspaceFile, spaceName);
		if (!spaceFile.exists()) {			
			throw new RuntimeASException(ASStatus.INVALID_ARG, "Space "+spaceName+" does not exists under datastore");
		}
		File memberFile = new File(spaceFile, memberName);
		if (!memberFile.exists()) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "Member "+memberName+" does not exists under datastore");						
		}	
		handle = NativeImpl.snFileOpen(memberFile.getAbsolutePath());
		initialize();
	}
	
	public ASSNFileReader(File datastore) throws ASException{
		if (!datastore.exists()) {			
			throw new RuntimeASException(ASStatus.INVALID_ARG, "Datastore is not valid");
		}
		// Opens the given path directly instead of resolving the nested directories.
		handle = NativeImpl.snFileRead(datastore.getAbsolutePath());
		initialize();
	}
	
	/**
	 * Must run before next or getFields, since both depend on spaceDef.
	 */
	private void initialize() throws ASException {
		{//SpaceDef
			ASByteBuffer byteBuffer = null;
			try {
				byteBuffer = NativeImpl.snFileGetSpaceDef(handle);
				ASFullSpaceDef fSpaceDef = new ASFullSpaceDef();
				ASDecoder decoder = new ASDecoder(byteBuffer);
				fSpaceDef.deserialize(decoder);
				spaceDef = fSpaceDef;
			}
			catch (ASSerializerException ex) {
				throw new ASException(ASStatus.SYS_ERROR, ex);
			}
			finally {
				if (byteBuffer != null) {
			    	byteBuffer.free();
			    }
			}
		}
		{//BitSet		
			ASByteBuffer byteBuffer = null;
			try {
				byteBuffer = NativeImpl.snFileGetBitMap(handle);
				// Example of the unpacking below: byte 0x05 becomes "101", padded to "00000101".
				// Bits 8i..8i+7 are then set false five times, followed by true, false, true. Bit
				// 8i+j holds bit 7-j of byte i.
				bitSet = new BitSet(byteBuffer.size() * 8);
				int bitCount = 0;
				for (int i = 0; i < byteBuffer.size(); i++) {
					byte b = byteBuffer.get(i);
					// Masking with 0xFF turns negative bytes into 0..255, so the binary string has
					// at most eight digits.
					int byteVal = b & 0xFF;
					String binaryString = Integer.toBinaryString(byteVal);

					// toBinaryString drops leading zeros. Padding keeps each byte at exactly eight
					// positions, so later bytes start at the right index.
					while (binaryString.length() < 8) {
						binaryString = "0" + binaryString;
					}

					for (int j = 0; j < 8; j++) {
						char val = binaryString.charAt(j);
						if (val == '0') {
							bitSet.set(bitCount++, false);
						}
						if (val == '1') {
							bitSet.set(bitCount++, true);
						}
					}
				}
			} finally {
				if (byteBuffer != null) {
					byteBuffer.free();
				}
			}
		}
	}

	@Override
	public BitSet getBitSet() throws ASException {				
		// Returns the field itself, so changes made by the caller show up in later calls.
		return bitSet;
	}

	@Override
	public Tuple next() throws ASException {
		ASByteBuffer byteBuffer = null;
		try {
			byteBuffer = NativeImpl.snFileNext(handle);
			// Each tuple is decoded with the space definition read during initialize.
			return TupleHelper.deserialize(spaceDef, byteBuffer);		
		}
		finally {
	    	if (byteBuffer != null) {
	    	    byteBuffer.free();
	    	} 
	    }
	}
		
	@Override
	public Collection<FieldDef> getFields() {
		return spaceDef.getFieldDefs();
	}

	@Override
	public SpaceDef getSpaceDef() {
		return spaceDef;
	}

	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}

	@Override
	public void close() throws ASException {
		long theHandle = 0;
		// Swapping the handle to zero under the lock lets only one caller see the non-zero value.
		// The native close therefore happens at most once, even when finalize calls close again.
		synchronized (this) {
			theHandle = handle;
			handle = 0;
		}
		if (theHandle != 0) {
			NativeImpl.snFileClose(theHandle);
		}
	}
}
