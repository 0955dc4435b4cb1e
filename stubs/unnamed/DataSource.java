package unnamed;

import java.io.IOException;

/** Stand-in for the I/O library's source: read appends up to byteCount bytes to sink, -1 at the end. */
public interface DataSource {
    long read(long byteCount, SegmentBuffer sink) throws IOException;

    ReadTimeout timeout();

    void close() throws IOException;
}
