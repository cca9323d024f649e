/*
 * Holds the shared read state for a decoder over an ASByteBuffer and leaves each typed decode
 * step, and skip, to subclasses. That state is the current read index, a nesting level, and an
 * expectation flag with the nest level where it was set. Subclasses advance index through moveBy
 * as they consume bytes, and verifyComplete afterwards checks that the index landed exactly on the
 * buffer's end. When that check fails, dump writes a diagnostic report to a log file. dumpInfo
 * builds the report from those state fields, an optional stack trace and a hex dump of the whole
 * buffer.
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

    /**
     * Buffer being decoded; getData reads from it at absolute positions, independent of index.
     */
    protected ASByteBuffer buffer;
    /**
     * Read position, starting at 0 and changed only through moveBy; verifyComplete requires it to
     * equal buffer.size() at the end.
     */
    protected int index;
    protected int nest;
    /**
     * Set together with brokenNest by setExpectation; dumpInfo prints it so a report shows which
     * mismatch state the decoder was in.
     */
    public Expectation expectation;
    public int brokenNest;

    /**
     * Writes the dumpInfo report to as_dump_<hashCode>.log in the process working directory and
     * prints the absolute path to stderr first. Any IOException, including failure to create the
     * file, is only printed to stderr, so callers never see it.
     */
    public void dump(Exception exception) {
        try {
            final String dump = dumpInfo(exception);

            final long id = hashCode();
            final File file = new File("as_dump_" + id + ".log");
            final BufferedWriter bw = new BufferedWriter(new FileWriter(file));

            try {
                System.err.println("Exporting dump to " + file.getAbsolutePath());

                bw.write(dump);
            } finally {
                // Closing in finally releases the file handle even if write throws.
                bw.close();
            }
        } catch (IOException io) {
            System.err.println(io.getMessage());
        }
    }

    public String dumpInfo(Exception exception) {

        final StringBuilder sb = new StringBuilder();
        sb.append("Enterprise Edition Version 2.2.0.017 20-May-2016 SVN Rev.29736");
        sb.append("\n");
        sb.append("------------------------------------------------------\n");
        sb.append("current index: ").append(index).append("\n");
        sb.append("      address: ").append(buffer.getAddress()).append("\n");
        sb.append(" total length: ").append(buffer.size()).append("\n");
        sb.append("  buffer type: ").append(buffer.getClass().getSimpleName()).append("\n");
        sb.append("  expectation: ").append(expectation + "\n");
        sb.append("-----------------------\n");


        // A null exception, as passed by verifyComplete, leaves out the stack trace section.
        if (exception != null) {
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            exception.printStackTrace(printWriter);
            sb.append("\nCurrent stack trace:\n").append(writer.toString()).append("\n\n");
        }

        // Hex dump of eight bytes per row, each row prefixed by its starting offset as eight hex
        // digits and followed by an ASCII column; for example the row starting at i = 16 gets the
        // offset (16/8)*8 = 16, printed as 00000010.
        int i = 0;
        byte[] bytes = new byte[8];
        while (i < buffer.size()) {
            if (i % 8 == 0) {
                int line = i / 8;
                line *= 8;
                String address = Integer.toHexString(line);
                while (address.length() < 8) {
                    address = "0" + address;
                }
                sb.append(address).append("  ");
            }

            byte value = getData(i);
            bytes[i % 8] = value;

            // Masking gives 0-255, so negative bytes still print as two hex digits, e.g. (byte)-1
            // becomes ff, and values below 16 get a leading zero.
            int integer = value & 0xFF;
            final String hex = Integer.toHexString(integer);
            if (integer < 16) {
                sb.append("0").append(hex);
            } else {
                sb.append(hex);
            }

            i++;
            // Bytes within a row are separated by spaces; the ASCII column is emitted only after
            // the eighth byte of the row.
            if (i % 8 != 0) {
                sb.append(" ");
                continue;
            }

            sb.append("  | ");
            for (int n = 0; n < bytes.length; n++) {
                int j = bytes[n];
                // j keeps the byte's sign, so only 0x20-0x7E print as themselves; bytes 0x80 and
                // above are negative here and print as '.'.
                if (j >= 0x20 && j <= 0x7E) {
                    sb.append(new String(new byte[]{bytes[n]}));
                } else {
                    sb.append(".");
                }
            }
            sb.append(" | ");
            sb.append("\n");

            // Zeroing the row buffer makes the unused slots of a final short row print as '.'.
            Arrays.fill(bytes, (byte) 0);

        }

        // Pads a partial last row so its ASCII column lines up with full rows. With 10 bytes, i
        // stops at 10 and six three-space gaps bring it to 16. The column then shows the two real
        // bytes followed by six dots.
        if (i % 8 != 0) {
            do {
                i++;
                sb.append("   ");
            } while (i % 8 != 0);

            sb.append(" | ");
            for (int n = 0; n < bytes.length; n++) {
                int j = bytes[n];
                if (j >= 0x20 && j <= 0x7E) {
                    sb.append(new String(new byte[]{bytes[n]}));
                } else {
                    sb.append(".");
                }
            }

            sb.append(" | ");
        }
        sb.append("\n");

        return sb.toString();
    }

    enum Expectation {
        EXPECTED,
        LARGER_THAN_EXPECTED,
        SMALLER_THAN_EXPECTED;
    }
    
    /**
     * Starts reading at position 0, at nest level 0, with no expectation mismatch recorded.
     */
    public ASDecoderBase(ASByteBuffer buffer) {
        this.buffer = buffer;
        this.index = 0;
        this.nest = 0;
        this.brokenNest = 0;
        this.expectation = Expectation.EXPECTED;
    }
    
    /**
     * Reset the expectation status for this decoder.
     * 
     * @param expectation expectation status
     * @param brokenNest the nest level at which it was discovered
     */
    public void setExpectation(Expectation expectation, int brokenNest) {
        this.expectation = expectation;
        this.brokenNest = brokenNest;
    }
    
    /**
     * Reads by absolute position through the buffer's own bounds-checked get, without using or
     * moving index.
     */
    public byte getData(int position) {
        return buffer.get(position);
    }

    public int getIndex() {
        return index;
    }

    /**
     * Advances the read position without any bounds check; a negative argument moves it back.
     */
    public void moveBy(int moveBy) {
        this.index += moveBy;
    }

    /**
     * Fails when decoding stopped short of or beyond the buffer end, writing a dump file first so
     * the buffer contents can be inspected.
     */
    public void verifyComplete() throws ASSerializerException {
        if (this.index != this.buffer.size()) {
            this.dump(null);

            throw new ASSerializerException(
                    "deserialize complete before end. index=" + this.index + ", buffer=" + this.buffer.size());
        }
    }

    /**
     * Subclasses implement one decode step per type, matching the encode methods declared in
     * ASEncoderBase.
     */
    public abstract boolean decodeBool(boolean value) throws ASSerializerException;
    
    public abstract char decodeChar(char value) throws ASSerializerException;

    public abstract char decodeUChar(char value) throws ASSerializerException;

    public abstract short decodeShort(short value) throws ASSerializerException;

    public abstract short decodeUShort(short value) throws ASSerializerException;

    public abstract int decodeInt(int value) throws ASSerializerException;

    public abstract int decodeUInt(int value) throws ASSerializerException;

    public abstract long decodeLong(long value) throws ASSerializerException;

    public abstract long decodeULong(long value) throws ASSerializerException;

    public abstract float decodeFloat(float value) throws ASSerializerException;

    public abstract double decodeDouble(double value) throws ASSerializerException;

    public abstract ASBlob decodeBlob(ASBlob value) throws ASSerializerException;

    public abstract ASString decodeString(String value) throws ASSerializerException;

    public abstract DateTime decodeDateTime(DateTime value) throws ASSerializerException;
    
    public abstract void skip() throws ASSerializerException;

}
