/*
 * Holds the cursor state shared by decoders: the buffer, the read index, the sequence depth, and
 * the expectation with its brokenNest, which record whether the stream so far matches the reader's
 * layout. Subclasses supply the typed decoders and skip. This class gives them byte access, cursor
 * movement, a final completeness check, and a hex dump written to a file when that check fails.
 */
package com.tibco.as.space.impl.serializer;

import com.tibco.as.space.DateTime;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASString;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;

public abstract class ASDecoderBase {
	protected ASByteBuffer buffer;
	/**
	 * Offset of the next unread byte. moveBy does not check bounds, so an overrun shows up at the
	 * next peekTag or at verifyComplete.
	 */
	protected int index;
	/**
	 * The number of sequences opened and not yet closed.
	 */
	protected int nest;
	/**
	 * EXPECTED while the stream and the reader agree. Otherwise it holds which way they differ,
	 * and brokenNest holds the depth where the difference was found.
	 */
	public Expectation expectation;
	public int brokenNest;

	/**
	 * Writes a hex dump of the whole buffer to as_dump_ plus the hashCode plus .log, relative to
	 * the working directory. The dump starts with the cursor and buffer details and, when an
	 * exception is given, its stack trace. IO failures are printed to standard error, not thrown.
	 */
	public void dump(Exception exception) {
		try {
			long id = this.hashCode();
			File file = new File("as_dump_" + id + ".log");
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			System.err.println("Exporting dump to " + file.getAbsolutePath());
			StringBuilder sb = new StringBuilder();
			sb.append("Enterprise Edition Version 2.0.2.011 04-Dec-2012 SVN Rev.17107").append("\n");
			sb.append("------------------------------------------------------\n");
			sb.append("current index: ").append(index).append("\n");
			sb.append("      address: ").append(buffer.getAddress()).append("\n");
			sb.append(" total length: ").append(buffer.size()).append("\n");
			sb.append("  buffer type: ").append(buffer.getClass().getSimpleName()).append("\n");
			sb.append("  expectation: ").append(expectation + "\n");
			sb.append("-----------------------\n");
			if (exception != null) {
				Writer writer = new StringWriter();
				PrintWriter printWriter = new PrintWriter(writer);
				exception.printStackTrace(printWriter);
				sb.append("\nCurrent stack trace:\n").append(writer.toString()).append("\n\n");
			}
			int i = 0;
			byte[] bytes = new byte[8];
			while (i < buffer.size()) {
				// Each line covers eight bytes and starts with the offset in hex padded to eight
				// digits, so offset 16 gives 00000010.
				if (i % 8 == 0) {
					int line = (i / 8) * 8;
					String header = Integer.toHexString(line);
					while (header.length() < 8) {
						header = "0" + header;
					}
					sb.append(header).append("  ");
				}
				byte bb = getData(i);
				bytes[i % 8] = bb;
				int byteVal = (int) bb;
				// Masking turns a negative byte into 0..255, so a byte of 0xF0 prints as f0 rather
				// than as a sign-extended value.
				int byteInt = (int) (byteVal & 0xff);
				String hex = Integer.toHexString(byteInt);
				if (byteInt < 0x10) {
					sb.append("0").append(hex);
				} else {
					sb.append(hex);
				}
				i++;
				if (i % 8 != 0) {
					sb.append(" ");
					continue;
				}
				sb.append("  | ");
				for (int byteIndex = 0; byteIndex < bytes.length; byteIndex += 1) {
					int byteValue = (int) bytes[byteIndex];
					// Bytes are signed, so values from 0x80 up are negative and print as dots,
					// like control characters. Only 0x20..0x7e print as text.
					if (byteValue < 0x20 || byteValue > 0x7e) {
						sb.append(".");
					} else {
						sb.append(new String(new byte[] {
								bytes[byteIndex]
						}));
					}
				}
				sb.append(" | ");
				sb.append("\n");
				// Zeroing the bytes means a short last line shows dots in its unused slots.
				Arrays.fill(bytes, (byte) 0);
			}
			// Pads a short last line with three spaces per missing byte so that its text column
			// lines up with the full lines.
			if (i % 8 != 0) {
				do {
					i++;
					sb.append("   ");
				} while (i % 8 != 0);
				sb.append(" | ");
				for (int byteIndex = 0; byteIndex < bytes.length; byteIndex += 1) {
					int byteValue = (int) bytes[byteIndex];
					if (byteValue < 0x20 || byteValue > 0x7e) {
						sb.append(".");
					} else {
						sb.append(new String(new byte[] {
								bytes[byteIndex]
						}));
					}
				}
				sb.append(" | ");
			}
			sb.append("\n");
			try {
				bw.write(sb.toString());
			} finally {
				bw.close();
			}
		} catch (IOException io) {
			System.err.println(io.getMessage());
		}
	}

	enum Expectation {
		EXPECTED, LARGER_THAN_EXPECTED, SMALLER_THAN_EXPECTED
	}

	public ASDecoderBase(ASByteBuffer buffer) {
		this.buffer = buffer;
		index = 0;
		nest = 0;
		brokenNest = 0;
		expectation = Expectation.EXPECTED;
	}

	public void setExpectation(Expectation expectation, int brokenNest) {
		this.expectation = expectation;
		this.brokenNest = brokenNest;
	}

	public byte getData(int position) {
		return buffer.get(position);
	}

	public int getIndex() {
		return index;
	}

	public void moveBy(int moveBy) {
		index += moveBy;
	}

	/**
	 * Passes only when index lands exactly on the end. Leftover bytes and an overshoot both cause
	 * a dump and a throw.
	 */
	public void verifyComplete() throws ASSerializerException {
		if (index != buffer.size()) {
			dump(null);
			throw new ASSerializerException("deserialize complete before end. index=" + index + ", buffer=" + buffer.size());
		}
	}

	/**
	 * Each typed decoder takes the value to return when the stream's sequence ends before this
	 * item. ASDecoder returns that value unchanged, or wrapped for strings and null blobs.
	 */
	public abstract boolean decodeBool(boolean originalVal) throws ASSerializerException;

	public abstract char decodeChar(char originalVal) throws ASSerializerException;

	public abstract char decodeUChar(char originalVal) throws ASSerializerException;

	public abstract short decodeShort(short originalVal) throws ASSerializerException;

	public abstract short decodeUShort(short originalVal) throws ASSerializerException;

	public abstract int decodeInt(int originalVal) throws ASSerializerException;

	public abstract int decodeUInt(int originalVal) throws ASSerializerException;

	public abstract long decodeLong(long originalVal) throws ASSerializerException;

	public abstract long decodeULong(long originalVal) throws ASSerializerException;

	public abstract float decodeFloat(float originalVal) throws ASSerializerException;

	public abstract double decodeDouble(double originalVal) throws ASSerializerException;

	public abstract ASBlob decodeBlob(ASBlob originalVal) throws ASSerializerException;

	public abstract ASString decodeString(String originalVal) throws ASSerializerException;

	public abstract DateTime decodeDateTime(DateTime originalVal) throws ASSerializerException;

	public abstract void skip() throws ASSerializerException;
}
