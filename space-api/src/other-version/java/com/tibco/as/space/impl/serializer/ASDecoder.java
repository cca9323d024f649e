/*
 * Reads values from a tagged byte stream. Each item starts with one tag byte, followed by either a
 * fixed-size payload or a length-prefixed byte run, and named sequences bracket nested structures.
 * Every typed decode first peeks at the tag. If it finds a sequence end instead of data, the
 * writer's sequence was shorter than the reader's layout, so the decoder records
 * SMALLER_THAN_EXPECTED at the current depth and returns the caller's default. decodeSequenceEnd
 * uses nest and brokenNest to settle that case or to skip items the reader does not know, so every
 * decodeSequenceStart must be paired with a decodeSequenceEnd.
 */
package com.tibco.as.space.impl.serializer;

import com.tibco.as.space.ASStatus;
import com.tibco.as.space.DateTime;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASString;

public class ASDecoder extends ASDecoderBase {

	public ASDecoder(ASByteBuffer buffer) {
		super(buffer);
	}

	/**
	 * Looks at the tag byte at index without consuming it. An index outside 0..size-1 throws
	 * instead of reading out of range.
	 */
	public SerTag peekTag() throws ASSerializerException {
		if (index < 0 || index >= buffer.size()) {
			throw new ASSerializerException("read past end of buffer. index=" + index + ", buffer=" + buffer.size());
		}
		byte value = getData(index);
		return EnumHelper.getTag(value);
	}

	public ASByteBuffer slice(int pos, int length) {
		return buffer.slice(pos, length);
	}

	/**
	 * Accepts a length from minLength up to the bytes remaining after position. Comparing against
	 * size - position avoids overflowing position + length. For example, with size 20 and position
	 * 15, a length of 6 fails and 5 passes.
	 */
	private void checkLength(int position, int length, int minLength) throws ASSerializerException {
		if (length < minLength || length > buffer.size() - position) {
			throw new ASSerializerException("invalid length=" + length + " at index=" + position + ", buffer=" + buffer.size());
		}
	}

	public void verifyTag(SerTag expected) throws ASSerializerException {
		SerTag tag = peekTag();
		if (tag != expected) {
			throw new ASSerializerException("unexpected tag, expected='" + expected + "', found='" + tag + "'");
		}
		// The tag byte is consumed only after it matches, so a mismatch leaves index on the tag.
		moveBy(1);
	}

	public void decodeSequenceStart(String expectedName) throws ASSerializerException {
		SerTag tag = peekTag();
		// The outer sequence ended before this nested one. The shortfall is recorded at the
		// current depth unless one is already pending, and nest is still raised so the matching
		// decodeSequenceEnd stays balanced.
		if (tag == SerTag.SerSequenceEnd) {
			if (expectation == Expectation.EXPECTED) {
				this.setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
			}
			nest++;
			return;
		}
		verifyTag(SerTag.SerSequenceStart);
		nest++;
		// After the tag comes an int length that counts the name bytes plus one trailing byte. The
		// name leaves out that last byte, and the minimum of 1 keeps length - 1 from going
		// negative. The copy starts at index, so reading the length has already moved index past
		// it.
		int length = Utils.getInt(this);
		checkLength(index, length, 1);
		byte[] bytes = buffer.copy(index, length - 1);
		ASString sequenceName = new ASString(bytes);
		// The whole name run is consumed before the comparison, so a mismatch throws with index
		// already past the name.
		this.moveBy(length);
		if (!sequenceName.getValue().equals(expectedName)) {
			throw new ASSerializerException("expecting sequence name '" + expectedName + "' found '" + sequenceName + "'");
		}
	}

	// Skips trailing fields this reader does not know, or accepts a sequence that ended early.
	public void decodeSequenceEnd(String name) throws ASSerializerException {
		SerTag tag;
		do {
			tag = peekTag();
			// currentNest is the depth before this tag is counted. nest itself is adjusted first
			// so that skipped nested sequences keep it accurate.
			int currentNest = nest;
			if (tag == SerTag.SerSequenceEnd) {
				nest--;
			} else if (tag == SerTag.SerSequenceStart) {
				nest++;
			}
			if (this.expectation == Expectation.EXPECTED) {
				// Any tag other than an end means the writer added items this reader does not
				// read. The depth where that happened becomes brokenNest, and items are skipped
				// until the end tag for that depth.
				if (tag != SerTag.SerSequenceEnd) {
					setExpectation(Expectation.LARGER_THAN_EXPECTED, currentNest);
					skip();
					continue;
				} else {
					moveBy(1);
					return;
				}
			} else if (this.expectation == Expectation.SMALLER_THAN_EXPECTED) {
				// The writer's data ran out at brokenNest. Ends of deeper reader sequences only
				// lower nest and leave the end tag in place, because no end was written for them,
				// while the end at brokenNest is consumed and normal reading resumes. Example: a
				// missing int at depth 1 sets brokenNest to 1, a nested decodeSequenceStart raises
				// nest to 2, its decodeSequenceEnd returns without consuming the tag, and the
				// outer call consumes it.
				if (tag == SerTag.SerSequenceEnd) {
					if (currentNest == brokenNest) {
						moveBy(1);
						this.setExpectation(Expectation.EXPECTED, 0);
					}
				}
				return;
			} else if (this.expectation == Expectation.LARGER_THAN_EXPECTED) {
				// Example: at nest 1 the reader expects the end but finds an int, a nested
				// sequence holding an int, and two ends. The int is skipped with brokenNest 1. The
				// nested start raises nest to 2 and only its header is skipped. The inner int is
				// skipped. The first end lowers nest to 1, but its currentNest of 2 differs, so it
				// is skipped. The second end has currentNest 1, so it is consumed and EXPECTED is
				// restored.
				if (tag == SerTag.SerSequenceEnd && currentNest == brokenNest) {
					moveBy(1);
					this.setExpectation(Expectation.EXPECTED, 0);
					return;
				}
				skip();
			}
		} while (true);
	}

	/**
	 * Only peeks, so index does not move.
	 */
	public boolean isNull() throws ASSerializerException {
		SerTag tag = peekTag();
		return tag == SerTag.SerNull;
	}

	/**
	 * Handles an early end the same way as the typed decoders below, and returns null in both
	 * cases.
	 */
	public Object decodeNull() throws ASSerializerException {
		if (peekTag() == SerTag.SerSequenceEnd) {
			if (expectation == Expectation.EXPECTED) {
				setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
			}
			return null;
		}
		verifyTag(SerTag.SerNull);
		return null;
	}

	@Override
	public boolean decodeBool(boolean originalVal) throws ASSerializerException {
		// Every typed decoder follows this pattern. An end tag where a value was expected means
		// the sequence is shorter than the reader's layout, and only the first such shortfall sets
		// brokenNest. originalVal is returned without moving index, so later reads see the same
		// end tag.
		if (peekTag() == SerTag.SerSequenceEnd) {
			if (expectation == Expectation.EXPECTED) {
				setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
			}
			return originalVal;
		}
		verifyTag(SerTag.SerBool);
		return Utils.getBoolean(this);
	}

	@Override
	public char decodeChar(char originalVal) throws ASSerializerException {
		if (peekTag() == SerTag.SerSequenceEnd) {
			if (expectation == Expectation.EXPECTED) {
				setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
			}
			return originalVal;
		}
		verifyTag(SerTag.SerChar);
		return Utils.getChar(this);
	}

	@Override
	public char decodeUChar(char originalVal) throws ASSerializerException {
		if (peekTag() == SerTag.SerSequenceEnd) {
			if (expectation == Expectation.EXPECTED) {
				setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
			}
			return originalVal;
		}
		// The unsigned variants differ from the signed ones only in the tag they require; the
		// payload is read with the same Utils call.
		verifyTag(SerTag.SerUChar);
		return Utils.getChar(this);
	}

	@Override
	public short decodeShort(short originalVal) throws ASSerializerException {
		if (peekTag() == SerTag.SerSequenceEnd) {
			if (expectation == Expectation.EXPECTED) {
				setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
			}
			return originalVal;
		}
		verifyTag(SerTag.SerShort);
		return Utils.getShort(this);
	}

	@Override
	public short decodeUShort(short originalVal) throws ASSerializerException {
		if (peekTag() == SerTag.SerSequenceEnd) {
			if (expectation == Expectation.EXPECTED) {
				setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
			}
			return originalVal;
		}
		verifyTag(SerTag.SerUShort);
		return Utils.getShort(this);
	}

	@Override
	public int decodeInt(int originalVal) throws ASSerializerException {
		if (peekTag() == SerTag.SerSequenceEnd) {
			if (expectation == Expectation.EXPECTED) {
				setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
			}
			return originalVal;
		}
		verifyTag(SerTag.SerInt);
		return Utils.getInt(this);
	}

	@Override
	public int decodeUInt(int originalVal) throws ASSerializerException {
		if (peekTag() == SerTag.SerSequenceEnd) {
			if (expectation == Expectation.EXPECTED) {
				setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
			}
			return originalVal;
		}
		verifyTag(SerTag.SerUInt);
		return Utils.getInt(this);
	}

	@Override
	public long decodeLong(long originalVal) throws ASSerializerException {
		if (peekTag() == SerTag.SerSequenceEnd) {
			if (expectation == Expectation.EXPECTED) {
				setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
			}
			return originalVal;
		}
		verifyTag(SerTag.SerLong);
		return Utils.getLong(this);
	}

	@Override
	public long decodeULong(long originalVal) throws ASSerializerException {
		if (peekTag() == SerTag.SerSequenceEnd) {
			if (expectation == Expectation.EXPECTED) {
				setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
			}
			return originalVal;
		}
		verifyTag(SerTag.SerULong);
		return Utils.getLong(this);
	}

	@Override
	public float decodeFloat(float originalVal) throws ASSerializerException {
		if (peekTag() == SerTag.SerSequenceEnd) {
			if (expectation == Expectation.EXPECTED) {
				setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
			}
			return originalVal;
		}
		verifyTag(SerTag.SerFloat);
		return Utils.getFloat(this);
	}

	@Override
	public double decodeDouble(double originalVal) throws ASSerializerException {
		if (peekTag() == SerTag.SerSequenceEnd) {
			if (expectation == Expectation.EXPECTED) {
				setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
			}
			return originalVal;
		}
		verifyTag(SerTag.SerDouble);
		return Utils.getDouble(this);
	}

	@Override
	public ASBlob decodeBlob(ASBlob originalVal) throws ASSerializerException {
		if (peekTag() == SerTag.SerSequenceEnd) {
			if (expectation == Expectation.EXPECTED) {
				setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
			}
			// Never returns null, because with no default it returns a blob wrapping a null array.
			return originalVal == null ? new ASBlob((byte[]) null) : originalVal;
		}
		verifyTag(SerTag.SerBlob);
		int length = Utils.getInt(this);
		// Blob bytes are copied in full and a zero length is allowed, whereas strings and sequence
		// names drop their last byte.
		checkLength(index, length, 0);
		byte[] bytes = buffer.copy(index, length);
		this.moveBy(length);
		return new ASBlob(bytes);
	}

	@Override
	public ASString decodeString(String originalVal) throws ASSerializerException {
		if (peekTag() == SerTag.SerSequenceEnd) {
			if (expectation == Expectation.EXPECTED) {
				setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
			}
			// The default string is wrapped in a new ASString instead of being returned as is.
			return new ASString(originalVal);
		}
		verifyTag(SerTag.SerString);
		int length = Utils.getInt(this);
		// The minimum is 1 because the last byte of the run is left out of the value.
		// moveBy(length) still consumes that byte.
		checkLength(index, length, 1);
		byte[] bytes = buffer.copy(index, length - 1);
		ASString value = new ASString(bytes);
		this.moveBy(length);
		return value;
	}

	@Override
	public DateTime decodeDateTime(DateTime originalVal) throws ASSerializerException {
		if (peekTag() == SerTag.SerSequenceEnd) {
			if (expectation == Expectation.EXPECTED) {
				setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
			}
			return originalVal;
		}
		verifyTag(SerTag.SerDateTime);
		return Utils.getDateTime(this);
	}

	/**
	 * Returns the name of the sequence at index without consuming anything, by working on a local
	 * position. An early end still records the shortfall, as the typed decoders do.
	 */
	public String getSequenceName(String originalVal) throws ASSerializerException {
		if (peekTag() == SerTag.SerSequenceEnd) {
			if (expectation == Expectation.EXPECTED) {
				setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
			}
			return originalVal;
		}
		int position = index;
		SerTag tag = peekTag();
		if (tag != SerTag.SerSequenceStart) {
			throw new ASSerializerException("not a sequence start=" + tag);
		}
		// The position steps past the one tag byte and then past the four-byte length, reaching
		// the same name run that decodeSequenceStart reads.
		position++;
		int length = Utils.getInt(this, position);
		position += 4;
		checkLength(position, length, 1);
		byte[] bytes = buffer.copy(position, length - 1);
		return new ASString(bytes).getValue();
	}

	public boolean isSequenceEnd() throws ASSerializerException {
		SerTag tag = peekTag();
		return tag == SerTag.SerSequenceEnd;
	}

	/**
	 * Dispatches on the peeked tag to the matching decoder. The tag cannot be an end tag in those
	 * branches, so the defaults passed in are never returned. Unsigned, sequence-start and end
	 * tags fall through to an unchecked RuntimeASException rather than an ASSerializerException.
	 */
	public Object decodeObject() throws ASSerializerException {
		SerTag tag = peekTag();
		switch (tag) {
			case SerBlob:
				return this.decodeBlob(null);
			case SerBool:
				return this.decodeBool(false);
			case SerChar:
				return this.decodeChar('0');
			case SerDateTime:
				return this.decodeDateTime(null);
			case SerDouble:
				return this.decodeDouble(0);
			case SerFloat:
				return this.decodeFloat(0);
			case SerInt:
				return this.decodeInt(0);
			case SerLong:
				return this.decodeLong(0);
			case SerNull:
				return decodeNull();
			case SerShort:
				return this.decodeShort((short) 0);
			case SerString:
				return this.decodeString(null);
			default:
				throw new RuntimeASException(ASStatus.SYS_ERROR, "Cannot decode object type=" + tag);
		}
	}

	/**
	 * Moves index past one item without decoding it. The fixed payload sizes after the tag are 1
	 * byte for bool and char, 2 for short, 4 for int and float, 8 for long and double, and 12 for
	 * date-time. Unsigned tags are not handled and throw.
	 */
	public void skip() throws ASSerializerException {
		SerTag tag = peekTag();
		switch (tag) {
			case SerBlob: {
				this.moveBy(1);
				int length = Utils.getInt(this);
				checkLength(index, length, 0);
				this.moveBy(length);
				break;
			}
			case SerBool:
				this.moveBy(1 + 1);
				break;
			case SerChar:
				this.moveBy(1 + 1);
				break;
			case SerDateTime:
				this.moveBy(1 + 12);
				break;
			case SerDouble:
				this.moveBy(1 + 8);
				break;
			case SerFloat:
				this.moveBy(1 + 4);
				break;
			case SerInt:
				this.moveBy(1 + 4);
				break;
			case SerLong:
				this.moveBy(1 + 8);
				break;
			case SerNull:
				this.moveBy(1);
				break;
			case SerShort:
				this.moveBy(1 + 2);
				break;
			case SerString: {
				this.moveBy(1);
				int length = Utils.getInt(this);
				checkLength(index, length, 0);
				this.moveBy(length);
				break;
			}
			// Only the tag, length and name of a sequence are skipped here. decodeSequenceEnd
			// steps over its contents and end tag while tracking nest.
			case SerSequenceStart: {
				this.moveBy(1);
				int length = Utils.getInt(this);
				checkLength(index, length, 0);
				this.moveBy(length);
				break;
			}
			case SerSequenceEnd: {
				this.moveBy(1);
				break;
			}
			default:
				throw new RuntimeASException(ASStatus.SYS_ERROR, "Cannot decode object type=" + tag);
		}
	}
}
