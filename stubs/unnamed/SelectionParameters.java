package unnamed;

/** Stand-in for the media engine's track selection parameters: the largest video in pixels. */
public final class SelectionParameters {
    public final int maxVideoPixels;

    public SelectionParameters(int maxVideoPixels) {
        this.maxVideoPixels = maxVideoPixels;
    }
}
