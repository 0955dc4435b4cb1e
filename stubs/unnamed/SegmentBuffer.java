package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for the I/O library's byte buffer: a chain of segments from head, size bytes in all. */
public final class SegmentBuffer {
    public BufferSegment head;
    public long size;

    private BufferSegment writable() {
        BufferSegment tail = head;
        while (tail != null && tail.next != null) tail = tail.next;
        if (tail != null && tail.limit < BufferSegment.SIZE) return tail;
        BufferSegment fresh = SegmentRecycler.take();
        if (tail == null) head = fresh; else tail.next = fresh;
        return fresh;
    }

    public void write(byte[] source, int offset, int count) {
        ByteChecks.checkOffsetAndCount(source.length, offset, count);
        while (count > 0) {
            BufferSegment tail = writable();
            int n = Math.min(count, BufferSegment.SIZE - tail.limit);
            System.arraycopy(source, offset, tail.data, tail.limit, n);
            tail.limit += n;
            size += n;
            offset += n;
            count -= n;
        }
    }

    /** Moves byteCount bytes from the head of source to the end of this buffer. */
    public void write(SegmentBuffer source, long byteCount) {
        // Copies the bytes through a scratch array, unlike the I/O library's Buffer.write(Buffer,
        // long), which moves whole segments from source without copying them.
        ByteChecks.checkOffsetAndCount(source.size, 0L, byteCount);
        byte[] chunk = new byte[BufferSegment.SIZE];
        while (byteCount > 0) {
            int n = source.read(chunk, 0, (int) Math.min(byteCount, chunk.length));
            if (n <= 0) throw new IllegalStateException("source exhausted");
            write(chunk, 0, n);
            byteCount -= n;
        }
    }

    /** Reads up to count bytes into sink; -1 when empty. */
    public int read(byte[] sink, int offset, int count) {
        ByteChecks.checkOffsetAndCount(sink.length, offset, count);
        if (size == 0) return -1;
        int done = 0;
        // Keeps reading across segments until count is met, unlike the I/O library's read(byte[],
        // int, int), which copies from the head segment only and may return fewer bytes.
        while (done < count && head != null) {
            BufferSegment segment = head;
            int n = Math.min(count - done, segment.limit - segment.pos);
            System.arraycopy(segment.data, segment.pos, sink, offset + done, n);
            segment.pos += n;
            done += n;
            size -= n;
            if (segment.pos == segment.limit) {
                head = segment.pop();
                SegmentRecycler.recycle(segment);
            }
        }
        return done;
    }

    /** One read of at most max bytes from in into this buffer; -1 at the end of the stream. */
    public int readFrom(InputStream in, int max) throws IOException {
        BufferSegment tail = writable();
        int n = in.read(tail.data, tail.limit, Math.min(max, BufferSegment.SIZE - tail.limit));
        if (n > 0) {
            tail.limit += n;
            size += n;
        }
        return n;
    }

    public byte[] readByteArray() {
        byte[] all = new byte[(int) size];
        if (all.length > 0) read(all, 0, all.length);
        return all;
    }

    public void clear() {
        while (head != null) {
            BufferSegment segment = head;
            head = segment.pop();
            SegmentRecycler.recycle(segment);
        }
        size = 0;
    }
}
