package unnamed;

/** Stand-in for the I/O library's buffer segment: 8 KiB of data, readable from pos to limit, linked by next. */
public final class BufferSegment {
    public static final int SIZE = 8192;
    public final byte[] data = new byte[SIZE];
    public int pos;
    public int limit;
    public BufferSegment next;

    /** Unlinks this segment and returns the one after it (null at the end). */
    public BufferSegment pop() {
        // Singly linked here; the I/O library's segments form a circular, doubly linked list.
        BufferSegment after = next;
        next = null;
        return after;
    }
}
