/*
 * Presents a block of memory at a raw address as an ASByteBuffer. Single bytes are read and
 * written through sun.misc.Unsafe when it can be obtained, and through NativeImpl native calls
 * otherwise. The choice is made once in the static initializer and shared by all instances. Slices
 * share the parent's memory without owning it, and only an owning instance releases the memory, in
 * free or on finalization.
 */
package com.tibco.as.space.impl.serializer;

import com.tibco.as.space.impl.NativeImpl;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import sun.misc.Unsafe;

public class ASDirectByteBuffer implements ASByteBuffer {

    private static Object unsafeObj;

    private long address; //pointer to the first byte
    private int length; //buffer length

    private boolean owned; //is this owner of the memory

    static {
        try {
            unsafeObj = getUnsafe();
        } catch (Exception e) {
            unsafeObj = null;
            System.out.println("Unsafe is NOT supported");
        }
    }

    /**
     * Reads the private static unsafe field of AtomicBoolean by reflection; for a static field the
     * argument passed to get is ignored.
     */
    private static Object getUnsafe() throws Exception {
        Class aClazz = AtomicBoolean.class;
        Field f = aClazz.getDeclaredField("unsafe");
        if (f == null) {
            throw new Exception("THIS JVM doesn't support unsafe");
        }
        f.setAccessible(true);
        return f.get(aClazz);
    }

    /**
     * CONSTRUCTOR
     *
     * @param ptr      pointer to the first byte of the memory
     * @param length   length of memory
     * @param isOwner owner or slice indicator
     */
    private ASDirectByteBuffer(long ptr, int length, boolean isOwner) {
        this.length = length;
        this.address = ptr;
        this.owned = isOwner;
    }

    /**
     * Checks the index against length, then reads the byte at address + index by whichever access
     * path the static initializer selected.
     */
    @Override
    public byte get(int index) {
        if (index >= length) {
            throw new ArrayIndexOutOfBoundsException("Index: " + index + ", Size: " + length);
        }
        if (unsafeObj != null) {
            return (((Unsafe) unsafeObj).getByte(ix(index)));
        }
        return NativeImpl.nativeBufferGet(ix(index));
    }

    @Override
    public void put(int index, byte value) {
        if (index >= length) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        if (unsafeObj != null) {
            ((Unsafe) unsafeObj).putByte(ix(index), value);
        } else {
            NativeImpl.nativeBufferSet(ix(index), value);
        }
    }

    @Override
    public long getAddress() {
        return address;
    }

    private long ix(int i) {
        return address + i;
    }

    @Override
    public int size() {
        return length;
    }

    /**
     * Reads one byte at a time through get, so every position in the range is bounds-checked
     * against this buffer's length.
     */
    @Override
    public byte[] copy(int pos, int length) {
        byte[] buf = new byte[length];
        for (int i = 0; i < length; i++) {
            buf[i] = get(pos + i);
        }
        return buf;
    }

    /**
     * Creates a view starting pos bytes in that shares this memory but does not own it, so freeing
     * the slice leaves the parent's memory untouched.
     */
    @Override
    public ASByteBuffer slice(int pos, int length) {
        return new ASDirectByteBuffer(address + pos, length, false);
    }

    /**
     * Releases memory at most once: address is zeroed before the native release and owned is
     * cleared, so a second call, or finalize after an explicit free, does nothing.
     */
    @Override
    public void free() {
        if (this.owned) {
            long addr = address;
            if (addr != 0) {
                address = 0;
                NativeImpl.nativeBufferRelease(addr);
            }
            this.owned = false;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        free();
        super.finalize();
    }


}
