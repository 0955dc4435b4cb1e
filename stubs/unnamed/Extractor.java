package unnamed;

/** Stand-in for the media engine's container extractor. */
public interface Extractor {
    boolean sniff(ExtractorInput input);

    /** 0 to continue reading, -1 at the end of the input. */
    int read(ExtractorInput input, SeekHolder seekPosition);

    void init(ExtractorSink output);

    void seek(long position, long timeUs);

    void release();
}
