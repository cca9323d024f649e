/*
 * Keeps a string value and its UTF-8 bytes. When built from a String, the bytes are encoded on the
 * first getBytes or getLength call and then cached. When built from bytes, the array is kept and
 * decoded at once. Equality and hashing look only at the text.
 */
package com.tibco.as.space.impl.data;

import java.nio.charset.StandardCharsets;

/**
 * String field value; its wire form is the UTF-8 bytes, and getLength() counts those bytes.
 */
public class ASString {

	private final String value;
	private byte[] bytes;

	public ASString(String value) {
		this.value = value;
	}

	public ASString(byte[] bytes) {
		this.bytes = bytes;
		this.value = new String(bytes, StandardCharsets.UTF_8);
	}

	public String getValue() {
		return value;
	}

	public byte[] getBytes() {
		if (bytes == null) {
			bytes = value.getBytes(StandardCharsets.UTF_8);
		}
		return bytes;
	}

	/**
	 * Counts bytes, not chars: "é" gives 2.
	 */
	public int getLength() {
		return getBytes().length;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ASString)) {
			return false;
		}
		String other = ((ASString) obj).value;
		return value == null ? other == null : value.equals(other);
	}

	@Override
	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}

	@Override
	public String toString() {
		return value;
	}
}
