package unnamed;

/** Stand-in for the I/O library's segment pool: keeps up to 16 drained segments for reuse. */
public final class SegmentRecycler {
    private static BufferSegment free;
    private static int count;

    public static synchronized BufferSegment take() {
        BufferSegment segment = free;
        if (segment == null) return new BufferSegment();
        free = segment.pop();
        count--;
        return segment;
    }

    public static synchronized void recycle(BufferSegment segment) {
        if (count >= 16) return;
        segment.pos = segment.limit = 0;
        segment.next = free;
        free = segment;
        count++;
    }
}
