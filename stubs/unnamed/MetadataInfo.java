package unnamed;

/** Stand-in for the media engine's media metadata. */
public final class MetadataInfo {
    public final String title;
    public final String artist;

    public MetadataInfo(String title, String artist) {
        this.title = title;
        this.artist = artist;
    }
}
