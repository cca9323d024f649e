/*
 * Static helpers that write primitives, strings, blobs, date-times and a field bitmap as
 * big-endian bytes, and read primitives and date-times back. Readers pull bytes with getData and
 * then advance the ASDecoderBase cursor with moveBy, so successive calls consume consecutive
 * fields. Writers append to a ByteArrayOutputStream and wrap any IOException in
 * ASSerializerException. A value must be read back with the same width and field order it was
 * written in.
 */
package com.tibco.as.space.impl.serializer;

import com.tibco.as.space.DateTime;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASDateTime;
import com.tibco.as.space.impl.data.ASString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.BitSet;

public class Utils {

	static boolean getBoolean(ASDecoderBase decoder) {
		boolean ret = decoder.getData(decoder.getIndex()) != 0;
		decoder.moveBy(1);
		return ret;
	}

	static char getChar(ASDecoderBase decoder) {
		char ret = (char) decoder.getData(decoder.getIndex());
		decoder.moveBy(1);
		return ret;
	}

	static byte getByte(ASDecoderBase decoder) {
		byte ret = decoder.getData(decoder.getIndex());
		decoder.moveBy(1);
		return ret;
	}

	static short getShort(ASDecoderBase decoder) {
		short ret = 0;

		// Builds the value from the most significant byte first, so bytes 0x12, 0x34 give 0x1234;
		// the cursor moves only after the loop, so the loop bound stays fixed.
		for (int i = decoder.getIndex(); i < decoder.getIndex() + 2; i++) {
			ret <<= 8;
			ret ^= decoder.getData(i) & 0xFF;
		}
		decoder.moveBy(2);
		return ret;
	}

	public static int getInt(ASDecoderBase decoder) {
		int ret = 0;

		// Masking with 0xFF stops a negative byte from sign-extending over the bits already
		// shifted in: bytes 00 00 01 FF give 511, not -1.
		for (int i = decoder.getIndex(); i < decoder.getIndex() + 4; i++) {
			ret <<= 8;
			ret ^= decoder.getData(i) & 0xFF;
		}
		decoder.moveBy(4);
		return ret;
	}

	/**
	 * Reads four bytes at an explicit position and leaves the cursor untouched, so a value can be
	 * peeked without being consumed.
	 */
	static int getInt(ASDecoderBase decoder, int position) {
		int ret = 0;

		for (int i = position; i < position + 4; i++) {
			ret <<= 8;
			ret ^= decoder.getData(i) & 0xFF;
		}
		return ret;
	}

	static long getLong(ASDecoderBase decoder) {
		long ret = 0;

		for (int i = decoder.getIndex(); i < decoder.getIndex() + 8; i++) {
			ret <<= 8;
			ret ^= decoder.getData(i) & 0xFF;
		}
		decoder.moveBy(8);
		return ret;
	}

	static long getLong(ASDecoderBase decoder, int pos) {
		long ret = 0;

		for (int i = pos; i < pos + 8; i++) {
			ret <<= 8;
			ret ^= decoder.getData(i) & 0xFF;
		}
		return ret;
	}

	static double getDouble(ASDecoderBase decoder) {
		return Double.longBitsToDouble(getLong(decoder));
	}

	static float getFloat(ASDecoderBase decoder) {
		return Float.intBitsToFloat(getInt(decoder));
	}

	/**
	 * Reads fields in the order encodeDateTime writes them: two bytes each for year and msec, one
	 * byte each for the other five, nine bytes in all.
	 */
	static ASDateTime getDateTime(ASDecoderBase decoder) {
		short year = getShort(decoder);
		byte month = getByte(decoder);
		byte date = getByte(decoder);
		byte hour = getByte(decoder);
		byte minute = getByte(decoder);
		byte second = getByte(decoder);
		short msec = getShort(decoder);

		return new ASDateTime(year, month, date, hour, minute, second, msec);
	}

	static void encodeShort(short value, ByteArrayOutputStream stream)
			throws ASSerializerException {
		byte[] result = new byte[2];
		for (int i = 0; i < result.length; i++) {
			int offset = (result.length - 1 - i) * 8;
			result[i] = (byte) ((value >>> offset) & 0xFF);
		}
		try {
			stream.write(result);
		} catch (IOException ioex) {
			throw new ASSerializerException(ioex);
		}
	}

	/**
	 * Stores into pos..pos+3 in place; the caller must leave room, or the array store throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static void encodeInt(int value, byte[] bytes, int pos) {
		int len = 4;
		for (int i = 0; i < len; i++) {
			int offset = (len - 1 - i) * 8;
			bytes[pos + i] = (byte) ((value >>> offset) & 0xFF);
		}
	}

	static void encodeInt(int value, ByteArrayOutputStream stream)
			throws ASSerializerException {
		byte[] result = new byte[4];
		for (int i = 0; i < result.length; i++) {
			int offset = (result.length - 1 - i) * 8;
			result[i] = (byte) ((value >>> offset) & 0xFF);
		}
		try {
			stream.write(result);
		} catch (IOException ioex) {
			throw new ASSerializerException(ioex);
		}
	}

	static void encodeFloat(float value, ByteArrayOutputStream stream)
			throws ASSerializerException {
		encodeInt(Float.floatToRawIntBits(value), stream);
	}

	static void encodeLong(long value, ByteArrayOutputStream stream)
			throws ASSerializerException {
		byte[] result = new byte[8];
		for (int i = 0; i < result.length; i++) {
			int offset = (result.length - 1 - i) * 8;
			result[i] = (byte) ((value >>> offset) & 0xFF);
		}
		try {
			stream.write(result);
		} catch (IOException ioex) {
			throw new ASSerializerException(ioex);
		}
	}

	static void encodeDouble(double value, ByteArrayOutputStream stream)
			throws ASSerializerException {
		encodeLong(Double.doubleToRawLongBits(value), stream);
	}

	static void encodeString(ASString value, ByteArrayOutputStream stream)
			throws ASSerializerException {
		// The prefix is getLength() plus one, which accounts for the zero byte written after the
		// string bytes.
		encodeInt(value.getLength() + 1, stream);
		try {
			stream.write(value.getBytes());
			stream.write(0);
		} catch (IOException ioex) {
			throw new ASSerializerException(ioex);
		}
	}

	/**
	 * Writes no length prefix, so a reader can only find the end by the zero terminator.
	 */
	static void encodeRawString(ASString value, ByteArrayOutputStream stream)
			throws ASSerializerException {
		try {
			stream.write(value.getBytes());
			stream.write(0);
		} catch (IOException ioex) {
			throw new ASSerializerException(ioex);
		}
	}

	static void encodeBytes(ASBlob value, ByteArrayOutputStream stream)
			throws ASSerializerException {
		byte[] valueAsByte = value.getBytes();
		// The prefix is the byte count with no terminator, so a 3-byte blob takes 4 + 3 = 7 bytes.
		encodeInt(valueAsByte.length, stream);
		try {
			stream.write(valueAsByte);
		} catch (IOException ioex) {
			throw new ASSerializerException(ioex);
		}
	}

	static void encodeRawBytes(ASBlob value, ByteArrayOutputStream stream)
			throws ASSerializerException {
		byte[] valueAsByte = value.getBytes();
		try {
			stream.write(valueAsByte);
		} catch (IOException ioex) {
			throw new ASSerializerException(ioex);
		}
	}

	static void encodeRawBytes(byte[] src, byte[] dest, int destPos)
			throws ASSerializerException {

		System.arraycopy(src, 0, dest, destPos, src.length);
	}

	static void encodeDateTime(DateTime value, ByteArrayOutputStream stream)
			throws ASSerializerException {
		// The cast needs an ASDateTime, and any other DateTime throws ClassCastException;
		// stream.write(int) keeps only the low eight bits of each one-byte field.
		ASDateTime dateTime = (ASDateTime) value;
		encodeShort(dateTime.getYear(), stream);
		stream.write(dateTime.getMonth());
		stream.write(dateTime.getDate());
		stream.write(dateTime.getHour());
		stream.write(dateTime.getMinute());
		stream.write(dateTime.getSecond());
		encodeShort(dateTime.getMsec(), stream);
	}

	public static byte[] toByteArray(BitSet bits, int fieldCount) {
		// Rounds up to whole bytes: a fieldCount of 10 gives 1 + 1 = 2 bytes.
		int bytesNeeded = fieldCount / 8 + (fieldCount % 8 == 0 ? 0 : 1);
		byte[] bytes = new byte[bytesNeeded];
		int byteToWork = 0;
		for (int i = 0; i < bits.length(); i++) {
			byteToWork = i / 8;
			if (bits.get(i)) {
				// Bit i goes to byte i/8 at bit i%8, lowest bit first, so setting bit 9 gives
				// bytes[1] = 0x02; the loop stops at bits.length(), past the highest set bit.
				bytes[byteToWork] |= (1 << (i % 8));
			}
		}
		return bytes;
	}
}
