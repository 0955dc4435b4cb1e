package unnamed;

import java.io.ByteArrayOutputStream;

/** Stand-in for the media engine's single-image extractor: the whole input is one image sample. */
public final class SingleImageExtractor {
    public final int fileSignature;
    public final String mimeType;
    public final int signatureLength;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private ExtractorSink output;
    private boolean done;

    /** A signature of -1 means the caller has already sniffed the container. */
    public SingleImageExtractor(int fileSignature, String mimeType, int signatureLength) {
        this.fileSignature = fileSignature;
        this.mimeType = mimeType;
        this.signatureLength = signatureLength;
    }

    public void init(ExtractorSink output) {
        this.output = output;
        output.mimeType = mimeType;
    }

    public int read(ExtractorInput input, SeekHolder seekPosition) {
        if (done) return -1;
        byte[] chunk = new byte[4096];
        int n = input.read(chunk, 0, chunk.length);
        if (n > 0) {
            pending.write(chunk, 0, n);
            return 0;
        }
        output.sample = pending.toByteArray();
        output.sampleTimeUs = 0;
        done = true;
        return -1;
    }

    /** Seeking to the start drops what was read so far. */
    public void seek(long position, long timeUs) {
        if (position == 0) {
            pending.reset();
            done = false;
        }
    }
}
