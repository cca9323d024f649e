package com.tibco.as.space.impl.serializer;

import java.io.ByteArrayOutputStream;

/**
 * ByteArrayOutputStream whose buffer is handed out without a copy: only the first getCount()
 * bytes of array() are written.
 */
public class ASByteArrayOutputStream extends ByteArrayOutputStream {

	public ASByteArrayOutputStream() {
		super();
	}

	public ASByteArrayOutputStream(int size) {
		super(size);
	}

	public byte[] array() {
		return buf;
	}

	public int getCount() {
		return count;
	}
}
