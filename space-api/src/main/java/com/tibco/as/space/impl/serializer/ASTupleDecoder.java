/*
 * Reads values back from the untagged tuple layout that ASTupleEncoder writes, using the read
 * position and buffer inherited from ASDecoderBase. Fixed-width values are read in place through
 * Utils. Strings and blobs are stored as an offset and length pair that points at their bytes
 * elsewhere in the same buffer. Each decode method ignores its originalVal argument, and skip is
 * refused because entries carry no tags to tell how far to jump.
 */
package com.tibco.as.space.impl.serializer;

import com.tibco.as.space.DateTime;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASString;

import java.util.BitSet;

public class ASTupleDecoder extends ASDecoderBase {

	public ASTupleDecoder(ASByteBuffer buffer) {
		super(buffer);
	}
	
	/**
	 * Bit i of the field map sits in byte i/8 at bit i%8, least significant bit first, and is read
	 * relative to index without moving it. After the loop the position advances by the rounded-up
	 * byte count: for 10 fields that is 2 bytes, and field 9 is bit 1 of the second byte.
	 */
	public BitSet decodeBitSet(int fieldCount){
		int bytesNeeded = (fieldCount/8) + ((fieldCount%8)==0 ? 0:1);
		BitSet bits = new BitSet(fieldCount);
		for (int i=0;i<fieldCount;i++){
			int byteToWork  = i/8;
			if((buffer.get(index+byteToWork) & (1<<(i%8)))>0)
				bits.set(i);
		}
		moveBy(bytesNeeded);
		return bits;
		
	}
	
	@Override
	public void skip() throws ASSerializerException {
		throw new ASSerializerException("skip is not supported on TupleDecoder");
	}
	

	@Override
	public boolean decodeBool(boolean originalVal) throws ASSerializerException {
		return Utils.getBoolean(this);
	}

	@Override
	public char decodeChar(char originalVal) throws ASSerializerException {
		return Utils.getChar(this);
	}

	@Override
	public char decodeUChar(char originalVal) throws ASSerializerException {
		return Utils.getChar(this);
	}

	@Override
	public short decodeShort(short originalVal) throws ASSerializerException {
		return Utils.getShort(this);
	}

	@Override
	public short decodeUShort(short originalVal) throws ASSerializerException {
		return Utils.getShort(this);
	}

	@Override
	public int decodeInt(int originalVal) throws ASSerializerException {
		return Utils.getInt(this);
	}

	@Override
	public int decodeUInt(int originalVal) throws ASSerializerException {
		return Utils.getInt(this);
	}

	@Override
	public long decodeLong(long originalVal) throws ASSerializerException {
		return Utils.getLong(this);
	}

	@Override
	public long decodeULong(long originalVal) throws ASSerializerException {
		return Utils.getLong(this);
	}

	@Override
	public float decodeFloat(float originalVal) throws ASSerializerException {
		return Utils.getFloat(this);
	}

	@Override
	public double decodeDouble(double originalVal) throws ASSerializerException {
		return Utils.getDouble(this);
	}

	@Override
	public ASBlob decodeBlob(ASBlob originalVal) throws ASSerializerException {
		int offset = Utils.getInt(this);
		int length = Utils.getInt(this);
		byte[] bytes = buffer.copy(offset, length);
		return new ASBlob(bytes);
	}

	@Override
	public ASString decodeString(String originalVal) throws ASSerializerException {
		int offset = Utils.getInt(this);
		// The stored length is one more than the string's length, since ASTupleEncoder.encodeBody
		// writes getLength()+1, so that byte is left out of the copy.
		int length = Utils.getInt(this)-1;
		byte[] bytes = buffer.copy(offset, length);
		return new ASString(bytes);
	}

	@Override
	public DateTime decodeDateTime(DateTime originalVal) throws ASSerializerException {
		return Utils.getDateTime(this);
	}
	
	
}
