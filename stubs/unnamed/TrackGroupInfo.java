package unnamed;

/** Stand-in for the media engine's track group: formats of one content. */
public final class TrackGroupInfo {
    public final FormatInfo[] formats;
    public final int length;

    public TrackGroupInfo(FormatInfo... formats) {
        this.formats = formats;
        this.length = formats.length;
    }
}
