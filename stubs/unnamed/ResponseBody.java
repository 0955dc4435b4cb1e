package unnamed;

import java.io.IOException;

/** Stand-in for the HTTP client's response body: one buffered source, read once; contentLength -1 when unknown. */
public class ResponseBody {
    public final BufferedInput input;
    public final long contentLength;

    public ResponseBody(BufferedInput input, long contentLength) {
        this.input = input;
        this.contentLength = contentLength;
    }

    public BufferedInput source() {
        return input;
    }

    public byte[] bytes() throws IOException {
        SegmentBuffer all = new SegmentBuffer();
        try {
            while (input.read(BufferSegment.SIZE, all) != -1) {
            }
        } finally {
            close();
        }
        // Unlike the HTTP client, no IOException is thrown when the bytes read disagree with
        // contentLength.
        return all.readByteArray();
    }

    public void close() {
        try {
            input.close();
        } catch (IOException ignored) {
            // Closing is best effort, as a dropped connection has nothing left to release.
        }
    }
}
