/*
 * Exposes a window of a byte array through ASByteBuffer, starting at position and length bytes
 * long, and every index is relative to the window start.
 */
package com.tibco.as.space.impl.serializer;

import java.util.Arrays;

public class ASArrayBuffer implements ASByteBuffer {
	private byte[] bytes;
	int position;
	int length;

	public ASArrayBuffer(byte[] bytes, int position, int length) {
		this.bytes = bytes;
		this.position = position;
		this.length = length;
	}

	@Override
	public int size() {
		return length;
	}

	public int ix(int index) {
		return position + index;
	}

	@Override
	public byte[] copy(int pos, int length) {
		// Returns a new array holding window bytes pos through pos+length-1.
		return Arrays.copyOfRange(bytes, ix(pos), ix(pos + length));
	}

	@Override
	public byte get(int index) {
		return bytes[ix(index)];
	}

	@Override
	public ASByteBuffer slice(int pos, int length) {
		return new ASArrayBuffer(bytes, ix(pos), length);
	}

	@Override
	public void free() {
	}

	@Override
	public void put(int index, byte value) {
		bytes[ix(index)] = value;
	}

	@Override
	public long getAddress() {
		return 0;
	}
}
