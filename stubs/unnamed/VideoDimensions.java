package unnamed;

/** Stand-in for the media player engine's video size; 0 x 0 while unknown. */
public final class VideoDimensions {
    public static final VideoDimensions UNKNOWN = new VideoDimensions(0, 0, 1f);
    public final int width;
    public final int height;
    /** Width of a pixel relative to its height. */
    public final float pixelRatio;

    public VideoDimensions(int width, int height, float pixelRatio) {
        this.width = width;
        this.height = height;
        this.pixelRatio = pixelRatio;
    }
}
