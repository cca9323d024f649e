/*
 * Random-access byte storage with size, get, put, range copy, slicing, release and an address.
 */
package com.tibco.as.space.impl.serializer;

public interface ASByteBuffer {
	int size();

	byte[] copy(final int pos, final int length);

	byte get(int index);

	ASByteBuffer slice(int pos, int length);

	void free();

	void put(int index, byte value);

	long getAddress();
}
