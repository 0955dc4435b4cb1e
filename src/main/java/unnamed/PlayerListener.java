/*
 * Base for a player's engine listener that forwards engine events to its PlayerCallbacks;
 * subclasses supply sendInitialized for their kind of output.
 */
package unnamed;

/**
 * A video player's listener on its engine, turning engine events into the player's own events:
 * "initialized" once first ready, "isPlaying" on each change, "completed" at the end.
 */
public abstract class PlayerListener implements EngineListener {
    public final PlaybackEngine engine;
    public final PlayerCallbacks callbacks;
    public boolean initialized;

    public PlayerListener(PlaybackEngine engine, PlayerCallbacks callbacks) {
        this.engine = engine;
        this.callbacks = callbacks;
    }

    /** Sends "initialized" with what the output kind needs to know of the video. */
    public abstract void sendInitialized();

    @Override
    public void onPlaybackStateChanged(int state) {
        // Because of the initialized flag, only the first ready state (3) sends initialized, while
        // completed is sent every time state 4 arrives.
        if (state == 3 && !initialized) {
            initialized = true;
            sendInitialized();
        } else if (state == 4) {
            callbacks.onPlayerEvent("completed");
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Sent as the isPlaying event, with the key playing and the boolean as its value.
        callbacks.onPlayerEvent("isPlaying", "playing", isPlaying);
    }
}
