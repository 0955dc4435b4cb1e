package unnamed;

/**
 * Stand-in for the media player engine's listener: what the engine tells the app's listeners
 * (those in PlaybackEngineImpl.listeners). Every method has an empty default, so a listener
 * overrides only what it needs.
 */
public interface EngineListener {
    /** 1 idle, 2 buffering, 3 ready, 4 ended. */
    default void onPlaybackStateChanged(int state) {
    }

    default void onIsPlayingChanged(boolean isPlaying) {
    }

    /** Once per source, when its first frame is shown. */
    default void onRenderedFirstFrame() {
    }
}
