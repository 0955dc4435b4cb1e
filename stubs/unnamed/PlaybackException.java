package unnamed;

/** Stand-in for the media engine's playback failure. */
public final class PlaybackException extends Exception {
    public PlaybackException(String message) {
        super(message);
    }
}
