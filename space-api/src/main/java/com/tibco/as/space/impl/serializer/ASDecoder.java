/*
 * Reads values from a tagged binary buffer, each stored as one tag byte followed by a payload, and
 * advances the shared index inherited from ASDecoderBase. Each typed decode checks the tag and
 * then reads the payload through Utils, while skip derives an encoded value's size from its tag
 * alone. When a sequence ends before the caller has read every field it expects, the decoders
 * return the caller's default and record SMALLER_THAN_EXPECTED at the current nest. When a
 * sequence holds extra values, decodeSequenceEnd records LARGER_THAN_EXPECTED and skips them. Nest
 * counting keeps each end marker matched to its start in both cases.
 */
package com.tibco.as.space.impl.serializer;

import com.tibco.as.space.ASStatus;
import com.tibco.as.space.DateTime;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASString;

public class ASDecoder extends ASDecoderBase
{
    public ASDecoder(ASByteBuffer buffer)
    {
        super(buffer);
    }

    /**
     * Looks at the byte at index without moving it.
     */
    public SerTag peekTag() throws ASSerializerException
    {
        return EnumHelper.getTag(getData(index));
    }

    /**
     * pos is absolute; index is unchanged.
     */
    public ASByteBuffer slice(int pos, int length)
    {
        return buffer.slice(pos, length);
    }

    /**
     * Written as length > size - pos, so a large length cannot overflow pos + length. With pos 10
     * and a 20-byte buffer, lengths up to 10 pass and 11 fails.
     */
    private void checkLength(int pos, int length, int min) throws ASSerializerException
    {
        if (pos < 0 || length < min || length > buffer.size() - pos)
        {
            throw new ASSerializerException("invalid length " + length + " at position " + pos);
        }
    }

    public void verifyTag(final SerTag expected) throws ASSerializerException
    {
        final SerTag tag = peekTag();
        if (tag != expected)
        {
            throw new ASSerializerException("unexpected tag, expected='" + expected + "', found='" + tag + "'");
        }
        // Consumes only the tag byte, leaving index on the payload.
        moveBy(1);
    }

    /**
     * A sequence is the start tag, a 4-byte length, then the name bytes plus a terminator counted
     * in that length, followed by the member values and an end tag.
     */
    public void decodeSequenceStart(final String expectedName) throws ASSerializerException
    {
        SerTag tag = peekTag();
        // The stream has no more values at this level, so the caller's whole nested sequence is
        // missing. Nothing is consumed, but nest is still raised; the matching decodeSequenceEnd
        // then drops it back without consuming, leaving the real end marker for the enclosing
        // decodeSequenceEnd, whose level equals brokenNest.
        if (tag == SerTag.SerSequenceEnd)
        {
            if (expectation == Expectation.EXPECTED)
            {
                setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
            }
            nest++;
            return;
        }


        verifyTag(SerTag.SerSequenceStart);
        nest++;
        // Reads the length and moves index past it. For the name "Foo" the length is 4: three
        // copied bytes plus a dropped terminator.
        final int length = Utils.getInt(this);
        checkLength(index, length, 1);
        byte[] bytes = buffer.copy(index, length - 1);
        final ASString sequenceName = new ASString(bytes);
        // index moves past the whole length before the name is compared, so a mismatch throws with
        // index already on the first member.
        moveBy(length);

        if (!sequenceName.getValue().equals(expectedName))
        {
            throw new ASSerializerException("expecting sequence name '" + expectedName + "' found '" + sequenceName + "'");
        }
    }

    public void decodeSequenceEnd(String name) throws ASSerializerException
    {
        while (true)
        {
            SerTag tag = peekTag();
            // currentNest is the level before this tag's adjustment, which is the level brokenNest
            // was recorded with.
            int currentNest = nest;
            if (tag == SerTag.SerSequenceEnd)
            {
                nest--;
            }
            else if (tag == SerTag.SerSequenceStart)
            {
                nest++;
            }
            if (expectation == Expectation.EXPECTED)
            {
                // Any value found where the end was expected is extra: the mode switches to
                // LARGER_THAN_EXPECTED at this level, and the loop skips values until the matching
                // end.
                if (tag != SerTag.SerSequenceEnd)
                {
                    setExpectation(Expectation.LARGER_THAN_EXPECTED, currentNest);
                    skip();
                    continue;
                }
                moveBy(1);
                return;
            }
            else if (expectation == Expectation.SMALLER_THAN_EXPECTED)
            {
                // A value was missing, and only the end at the level where that was found is
                // consumed. Ends of inner sequences that never appeared in the stream return
                // without consuming, as traced at decodeSequenceStart.
                if (tag == SerTag.SerSequenceEnd && currentNest == brokenNest)
                {
                    moveBy(1);
                    setExpectation(Expectation.EXPECTED, 0);
                    return;
                }
                return;
            }
            else if (expectation == Expectation.LARGER_THAN_EXPECTED)
            {
                // Skipping a nested start passes only its header, so its members are skipped
                // later. Its end arrives with currentNest one above brokenNest and is skipped too;
                // only the end at brokenNest is consumed. For example, one extra Int at level 1
                // sets brokenNest to 1, skip moves 5 bytes, then the level-1 end is consumed and
                // the mode resets.
                if (tag == SerTag.SerSequenceEnd && currentNest == brokenNest)
                {
                    moveBy(1);
                    setExpectation(Expectation.EXPECTED, 0);
                    return;
                }
                skip();
                continue;
            }
            continue;
        }
    }

    public boolean isNull() throws ASSerializerException
    {
        return peekTag() == SerTag.SerNull;
    }

    public Object decodeNull() throws ASSerializerException
    {
        SerTag tag = peekTag();
        // Only the first miss records the nest; later misses leave brokenNest alone until
        // decodeSequenceEnd resets the mode.
        if (tag == SerTag.SerSequenceEnd)
        {
            if (expectation == Expectation.EXPECTED)
            {
                setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
            }
            return null;
        }

        verifyTag(SerTag.SerNull);
        return null;
    }

    @Override
    public boolean decodeBool(boolean originalVal) throws ASSerializerException
    {
        // At a sequence end every typed decode reads nothing and returns the caller's value; the
        // same pattern repeats in each decoder below.
        SerTag tag = peekTag();
        if (tag == SerTag.SerSequenceEnd)
        {
            if (expectation == Expectation.EXPECTED)
            {
                setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
            }
            return originalVal;
        }

        verifyTag(SerTag.SerBool);
        return Utils.getBoolean(this);
    }

    @Override
    public char decodeChar(char originalVal) throws ASSerializerException
    {
        SerTag tag = peekTag();
        if (tag == SerTag.SerSequenceEnd)
        {
            if (expectation == Expectation.EXPECTED)
            {
                setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
            }
            return originalVal;
        }

        verifyTag(SerTag.SerChar);
        return Utils.getChar(this);
    }

    @Override
    public char decodeUChar(char originalVal) throws ASSerializerException
    {
        SerTag tag = peekTag();
        if (tag == SerTag.SerSequenceEnd)
        {
            if (expectation == Expectation.EXPECTED)
            {
                setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
            }
            return originalVal;
        }

        verifyTag(SerTag.SerUChar);
        // Signed and unsigned chars share the payload reader; only the tag differs, as with the
        // unsigned short, int and long decoders.
        return Utils.getChar(this);
    }

    @Override
    public short decodeShort(short originalVal) throws ASSerializerException
    {
        SerTag tag = peekTag();
        if (tag == SerTag.SerSequenceEnd)
        {
            if (expectation == Expectation.EXPECTED)
            {
                setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
            }
            return originalVal;
        }

        verifyTag(SerTag.SerShort);
        return Utils.getShort(this);
    }

    @Override
    public short decodeUShort(short originalVal) throws ASSerializerException
    {
        SerTag tag = peekTag();
        if (tag == SerTag.SerSequenceEnd)
        {
            if (expectation == Expectation.EXPECTED)
            {
                setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
            }
            return originalVal;
        }

        verifyTag(SerTag.SerUShort);
        return Utils.getShort(this);
    }

    @Override
    public int decodeInt(int originalVal) throws ASSerializerException
    {
        SerTag tag = peekTag();
        if (tag == SerTag.SerSequenceEnd)
        {
            if (expectation == Expectation.EXPECTED)
            {
                setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
            }
            return originalVal;
        }

        verifyTag(SerTag.SerInt);
        return Utils.getInt(this);
    }

    @Override
    public int decodeUInt(int originalVal) throws ASSerializerException
    {
        SerTag tag = peekTag();
        if (tag == SerTag.SerSequenceEnd)
        {
            if (expectation == Expectation.EXPECTED)
            {
                setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
            }
            return originalVal;
        }

        verifyTag(SerTag.SerUInt);
        return Utils.getInt(this);
    }

    @Override
    public long decodeLong(long originalVal) throws ASSerializerException
    {
        SerTag tag = peekTag();
        if (tag == SerTag.SerSequenceEnd)
        {
            if (expectation == Expectation.EXPECTED)
            {
                setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
            }
            return originalVal;
        }

        verifyTag(SerTag.SerLong);
        return Utils.getLong(this);
    }

    @Override
    public long decodeULong(long originalVal) throws ASSerializerException
    {
        SerTag tag = peekTag();
        if (tag == SerTag.SerSequenceEnd)
        {
            if (expectation == Expectation.EXPECTED)
            {
                setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
            }
            return originalVal;
        }

        verifyTag(SerTag.SerULong);
        return Utils.getLong(this);
    }

    @Override
    public float decodeFloat(float originalVal) throws ASSerializerException
    {
        SerTag tag = peekTag();
        if (tag == SerTag.SerSequenceEnd)
        {
            if (expectation == Expectation.EXPECTED)
            {
                setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
            }
            return originalVal;
        }

        verifyTag(SerTag.SerFloat);
        return Utils.getFloat(this);
    }

    @Override
    public double decodeDouble(double originalVal) throws ASSerializerException
    {
        SerTag tag = peekTag();
        if (tag == SerTag.SerSequenceEnd)
        {
            if (expectation == Expectation.EXPECTED)
            {
                setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
            }
            return originalVal;
        }

        verifyTag(SerTag.SerDouble);
        return Utils.getDouble(this);
    }

    @Override
    public ASBlob decodeBlob(ASBlob originalVal) throws ASSerializerException
    {
        SerTag tag = peekTag();
        if (tag == SerTag.SerSequenceEnd)
        {
            if (expectation == Expectation.EXPECTED)
            {
                setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
            }
            // A null default is replaced by an ASBlob wrapping null, so this never returns null.
            return (originalVal == null) ? new ASBlob(null) : originalVal;
        }

        verifyTag(SerTag.SerBlob);
        // The payload is a 4-byte length followed by exactly that many bytes; a zero length is
        // allowed and gives an empty copy.
        final int length = Utils.getInt(this);
        checkLength(index, length, 0);
        byte[] bytes = buffer.copy(index, length);
        moveBy(length);
        return new ASBlob(bytes);
    }

    @Override
    public ASString decodeString(String originalVal) throws ASSerializerException
    {
        SerTag tag = peekTag();
        if (tag == SerTag.SerSequenceEnd)
        {
            if (expectation == Expectation.EXPECTED)
            {
                setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
            }
            // The default is wrapped, so a null default still yields a non-null ASString.
            return new ASString(originalVal);
        }

        verifyTag(SerTag.SerString);
        final int length = Utils.getInt(this);
        // The length counts a trailing terminator, so at least 1 is required and length-1 bytes
        // are copied; "ab" is stored with length 3.
        checkLength(index, length, 1);
        byte[] bytes = buffer.copy(index, length-1);
        final ASString value = new ASString(bytes);
        moveBy(length);
        return value;
    }

    @Override
    public DateTime decodeDateTime( DateTime originalVal) throws ASSerializerException
    {
        SerTag tag = peekTag();
        if (tag == SerTag.SerSequenceEnd)
        {
            if (expectation == Expectation.EXPECTED)
            {
                setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
            }
            return originalVal;
        }

        verifyTag(SerTag.SerDateTime);
        return Utils.getDateTime(this);
    }

    /**
     * Reads the next sequence's name without consuming anything. position steps over the tag and
     * the 4-byte length using the absolute-position reader, and index stays on the start tag.
     */
    public String getSequenceName(String originalVal) throws ASSerializerException
    {
        SerTag tag = peekTag();
        if (tag == SerTag.SerSequenceEnd)
        {
            if (expectation == Expectation.EXPECTED)
            {
                setExpectation(Expectation.SMALLER_THAN_EXPECTED, nest);
            }
            return originalVal;
        }

        int position = index;
        tag = peekTag();
        if (tag != SerTag.SerSequenceStart)
        {
            throw new ASSerializerException("not a sequence start="+tag);
        }
        position++;
        final int length = Utils.getInt(this, position);
        position += 4;
        checkLength(position, length, 1);
        byte[] bytes = buffer.copy(position, length-1); // minus one for the terminator
        return new ASString(bytes).getValue();
    }

    public boolean isSequenceEnd() throws ASSerializerException
    {
        return peekTag() == SerTag.SerSequenceEnd;
    }

    /**
     * Chooses the decoder by the tag itself, so the default arguments are never returned; sequence
     * tags are not values and fall through to the exception.
     */
    public Object decodeObject() throws ASSerializerException
    {
        final SerTag tag = peekTag();
        switch (tag)
        {
        case SerBlob:
            return decodeBlob(null);
        case SerBool:
            return decodeBool(false);
        case SerChar:
            return decodeChar('0');
        case SerUChar:
            return decodeUChar('0');
        case SerDateTime:
            return decodeDateTime(null);
        case SerDouble:
            return decodeDouble(0);
        case SerFloat:
            return decodeFloat(0);
        case SerInt:
            return decodeInt(0);
        case SerUInt:
            return decodeUInt(0);
        case SerLong:
            return decodeLong(0);
        case SerULong:
            return decodeULong(0);
        case SerNull:
            return decodeNull();
        case SerShort:
            return decodeShort((short) 0);
        case SerUShort:
            return decodeUShort((short) 0);
        case SerString:
            return decodeString(null);
        default:
            throw new RuntimeASException(ASStatus.SYS_ERROR, "Cannot decode object type=" + tag);
        }
    }

    @Override
    public void skip() throws ASSerializerException
    {
        // Fixed sizes include the tag byte: Bool and chars 2, shorts 3, ints and Float 5, longs
        // and Double 9, DateTime 13, Null 1.
        final SerTag tag = peekTag();
        switch (tag)
        {
        // Tag, then a 4-byte length read through Utils, which moves index past it, then that many
        // bytes.
        case SerBlob:
        {
            moveBy(1);
            final int length = Utils.getInt(this);
            moveBy(length);
            break;
        }
        case SerBool:
            moveBy(2);
            break;
        case SerChar:
        case SerUChar:
            moveBy(2);
            break;
        case SerDateTime:
            moveBy(13);
            break;
        case SerDouble:
            moveBy(9);
            break;
        case SerFloat:
            moveBy(5);
            break;
        case SerInt:
        case SerUInt:
            moveBy(5);
            break;
        case SerLong:
        case SerULong:
            moveBy(9);
            break;
        case SerNull:
            moveBy(1);
            break;
        case SerShort:
        case SerUShort:
            moveBy(3);
            break;
        case SerString:
        {
            moveBy(1);
            final int length = Utils.getInt(this);
            moveBy(length);
            break;
        }
        // Only the header and name are skipped; the members and end tag are left for later calls,
        // which decodeSequenceEnd counts with nest.
        case SerSequenceStart:
        {
            moveBy(1);
            final int length = Utils.getInt(this);
            moveBy(length);
            break;
        }
        // Consumed as one byte without changing nest, since decodeSequenceEnd has already adjusted
        // nest before calling skip.
        case SerSequenceEnd:
            moveBy(1);
            break;
        default:
            throw new RuntimeASException(ASStatus.SYS_ERROR, "Cannot decode object type=" + tag);
        }
    }

}
