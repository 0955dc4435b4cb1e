package unnamed;

/** Stand-in for the media engine's loaded media description. */
public final class MediaData {
    public final int dataType;
    public final FormatInfo format;

    public MediaData(int dataType, FormatInfo format) {
        this.dataType = dataType;
        this.format = format;
    }
}
