package unnamed;

import java.io.IOException;

/** Stand-in for the I/O library's sink: takes bytes from a buffer. */
public interface ByteSink {
    void write(long byteCount, SegmentBuffer source) throws IOException;

    void flush() throws IOException;

    void close() throws IOException;

    TimeoutPolicy getTimeout();
}
