package unnamed;

/** Stand-in for the media engine's media format. */
public final class FormatInfo {
    public final String sampleMimeType;
    public final int width;
    public final int height;

    public FormatInfo(String sampleMimeType, int width, int height) {
        this.sampleMimeType = sampleMimeType;
        this.width = width;
        this.height = height;
    }
}
