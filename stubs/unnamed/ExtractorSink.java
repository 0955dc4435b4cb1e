package unnamed;

/** Stand-in for the media engine's extractor output: the track's mime type and its sample. */
public final class ExtractorSink {
    public String mimeType;
    public byte[] sample;
    public long sampleTimeUs;
}
