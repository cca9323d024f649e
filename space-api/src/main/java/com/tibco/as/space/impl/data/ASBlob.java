package com.tibco.as.space.impl.data;

import java.util.Arrays;

/**
 * Blob field value: the first getLength() bytes of an array. A null array is an empty blob whose
 * getBytes() is null.
 */
public class ASBlob {

	private byte[] bytes;
	private int length;

	public ASBlob(byte[] bytes) {
		this(bytes, bytes == null ? 0 : bytes.length);
	}

	/**
	 * Wraps the array without copying; only its first length bytes belong to the blob.
	 */
	public ASBlob(byte[] bytes, int length) {
		this.bytes = bytes;
		this.length = length;
	}

	/**
	 * Exactly getLength() bytes; the array is cut down once when it is longer.
	 */
	public byte[] getBytes() {
		if (bytes != null && bytes.length != length) {
			bytes = trimBytes();
		}
		return bytes;
	}

	public int getLength() {
		return length;
	}

	/**
	 * A copy of the valid bytes.
	 */
	public byte[] trimBytes() {
		return bytes == null ? null : Arrays.copyOf(bytes, length);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ASBlob && Arrays.equals(getBytes(), ((ASBlob) obj).getBytes());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(getBytes());
	}
}
