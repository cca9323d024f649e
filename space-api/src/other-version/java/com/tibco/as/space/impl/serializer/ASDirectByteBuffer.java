/*
 * Byte buffer over a block of native memory given by a start address and a length. Each
 * single-byte get and put is bounds-checked first. It then goes through sun.misc.Unsafe if that
 * was obtained at class load, or through NativeImpl native calls otherwise. Slices share the
 * memory without owning it, and only an owning buffer releases it in free.
 */
package com.tibco.as.space.impl.serializer;

import com.tibco.as.space.impl.NativeImpl;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import sun.misc.Unsafe;

public class ASDirectByteBuffer implements ASByteBuffer {

    private long address;
    private int length;
    private static Object unsafeObj;
    private boolean owned;

    static {
        // If the reflective lookup throws, unsafeObj stays null and every access falls back to the
        // NativeImpl calls.
        try {
            unsafeObj = getUnsafe();
        } catch (Exception e) {
            unsafeObj = null;
            System.out.println("Unsafe is NOT supported");
        }
    }

    /**
     * Fetches the Unsafe instance held in AtomicBoolean's field named unsafe, opening access to it
     * by reflection.
     */
    private static Object getUnsafe() throws Exception {
        Object unsafe = null;
        Class clazz = AtomicBoolean.class;
        Field field = clazz.getDeclaredField("unsafe");
        if (field != null) {
            field.setAccessible(true);
            unsafe = field.get(clazz);
        } else {
            throw new Exception("THIS JVM doesn't support unsafe");
        }

        return unsafe;
    }

    private ASDirectByteBuffer(long ptr, int length, boolean owned) {
        this.length = length;
        this.address = ptr;
        this.owned = owned;
    }

    @Override
    public byte get(int index) {
        if (index < 0 || index >= length) {
            throw new ArrayIndexOutOfBoundsException("Index: " + index + ", Size: " + this.length);
        }

        if (unsafeObj != null) {
            return ((sun.misc.Unsafe) unsafeObj).getByte(ix(index));
        } else {
            return NativeImpl.nativeBufferGet(ix(index));
        }

    }

    @Override
    public void put(int index, byte value) {
        if (index < 0 || index >= length) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        if (unsafeObj != null) {
            ((sun.misc.Unsafe) unsafeObj).putByte(ix(index), value);
        } else {
            NativeImpl.nativeBufferSet(ix(index), value);
        }
    }

    @Override
    public long getAddress() {
        return address;
    }

    /**
     * Turns a buffer index into an absolute memory address; get and put check the index against
     * length before calling this.
     */
    private long ix(int i) {
        return address + i;
    }

    @Override
    public int size() {
        return length;
    }

    @Override
    public byte[] copy(int pos, int len) {
        checkRange(pos, len);
        byte[] buf = new byte[len];
        for (int i = 0; i < len; i++) {
            buf[i] = get(pos + i);
        }
        return buf;
    }

    @Override
    public ASByteBuffer slice(int pos, int len) {
        checkRange(pos, len);
        // Created unowned, so free() on the slice releases nothing and the memory stays with the
        // buffer that owns it.
        ASDirectByteBuffer sub = new ASDirectByteBuffer(address + pos, len, false);

        return sub;

    }

    /**
     * Written as pos > length - len so that a large len cannot overflow a sum; with length 10, pos
     * 8 and len 3 it throws because 8 > 7.
     */
    private void checkRange(int pos, int len) {
        if (pos < 0 || len < 0 || pos > length - len) {
            throw new ArrayIndexOutOfBoundsException("Offset: " + pos + ", Length: " + len + ", Size: " + this.length);
        }
    }

    @Override
    public void free() {
        if (owned) {
            NativeImpl.nativeBufferRelease(address);
            // Clearing owned makes a second free() do nothing instead of releasing the same
            // address twice.
            owned = false;
        }
    }

}
