package unnamed;

public abstract class PlaybackDefaults {
    /**
     * Loading this class also forces Platform to initialize.
     */
    public static final PlaybackFormat DEFAULT_FORMAT = PlaybackFormat.DEFAULT;

    static {
        // Reading the field initializes Platform together with this class
        int i = Platform.SDK_INT;
    }
}
