package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for the I/O library's buffered source over a DataSource or an InputStream (the network body). */
public final class BufferedInput implements DataSource {
    public final DataSource source;
    public final InputStream stream;
    public final SegmentBuffer buffer = new SegmentBuffer();
    private volatile boolean closed;

    public BufferedInput(DataSource source) {
        this.source = source;
        this.stream = null;
    }

    public BufferedInput(InputStream stream) {
        this.source = null;
        this.stream = stream;
    }

    private boolean fill() throws IOException {
        if (closed) throw new IllegalStateException("closed");
        return stream != null ? buffer.readFrom(stream, BufferSegment.SIZE) != -1 : source.read(BufferSegment.SIZE, buffer) != -1;
    }

    public boolean exhausted() throws IOException {
        return buffer.size == 0 && !fill();
    }

    @Override
    public long read(long byteCount, SegmentBuffer sink) throws IOException {
        if (byteCount < 0) throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        // A zero-byte read of an empty buffer returns 0 here even after close, where the library
        // throws.
        if (buffer.size == 0 && (byteCount == 0 || !fill())) return byteCount == 0 ? 0 : -1;
        // close() clears the buffer from another thread: the check and the move are one step against it.
        synchronized (buffer) {
            if (closed) throw new IllegalStateException("closed");
            long count = Math.min(byteCount, buffer.size);
            sink.write(buffer, count);
            return count;
        }
    }

    /**
     * Unlike the library, offset and count are not checked against sink's length before reading.
     */
    public int read(byte[] sink, int offset, int count) throws IOException {
        if (count == 0) return 0;
        if (buffer.size == 0 && !fill()) return -1;
        return buffer.read(sink, offset, count);
    }

    @Override
    public ReadTimeout timeout() {
        return source != null ? source.timeout() : ReadTimeout.NONE;
    }

    @Override
    public void close() throws IOException {
        if (closed) return;
        closed = true;
        synchronized (buffer) {
            buffer.clear();
        }
        if (stream != null) stream.close(); else source.close();
    }
}
