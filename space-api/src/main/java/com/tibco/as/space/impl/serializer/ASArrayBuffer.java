/*
 * Presents a window of a byte array as an ASByteBuffer, shifting every index by a base offset so
 * that slices share the same array.
 */
package com.tibco.as.space.impl.serializer;

import java.util.Arrays;

public class ASArrayBuffer implements ASByteBuffer
{
    private byte[] bytes;
    int position;
    int length;

    public ASArrayBuffer(byte[] bytes, int position, int length)
    {
        this.bytes = bytes;
        this.position = position;
        this.length = length;
    }

    @Override
    public int size()
    {
        return length;
    }

    /**
     * Turns an offset within this window into an array index, for example base 4 and offset 2 give
     * index 6.
     */
    public int ix(int offset)
    {
        return position + offset;
    }

    @Override
    public byte[] copy(int pos, int length)
    {
        return Arrays.copyOfRange(bytes, ix(pos), ix(pos + length));
    }

    @Override
    public byte get(int index)
    {
        return bytes[ix(index)];
    }

    @Override
    public ASByteBuffer slice(int pos, int length)
    {
        // The slice reuses this array, so writes through either buffer show in both.
        return new ASArrayBuffer(bytes, ix(pos), length);
    }

    /**
     * Nothing to release here, since the heap array is left to the garbage collector.
     */
    @Override
    public void free()
    {
    }

    @Override
    public void put(int index, byte value)
    {
        bytes[ix(index)] = value;
    }

    @Override
    public long getAddress() {
        return 0;
    }
}
