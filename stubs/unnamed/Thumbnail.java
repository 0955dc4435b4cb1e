package unnamed;

/** Stand-in for the video widget's thumbnail: the image's URI. */
public final class Thumbnail {
    public final String uri;

    public Thumbnail(String uri) {
        this.uri = uri;
    }
}
