package unnamed;

public abstract class PlaybackDefaults {
    /**
     * Loading this class also forces PlatformUtil to initialize.
     */
    public static final PlaybackFormat DEFAULT_FORMAT = PlaybackFormat.DEFAULT;

    static {
        // Reading the field initializes PlatformUtil together with this class
        int i = PlatformUtil.SDK_INT;
    }
}
