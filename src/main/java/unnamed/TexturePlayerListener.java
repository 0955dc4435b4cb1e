/*
 * Replaces the base listener's initialized event with one that adds the width and height from the
 * engine's videoSize to the duration; the engine must be a PlaybackEngineImpl, or the cast fails.
 */
package unnamed;

/** The listener of a player drawing into a texture: its "initialized" event carries the video size for the texture. */
public final class TexturePlayerListener extends PlayerListener {
    public TexturePlayerListener(PlaybackEngine engine, PlayerCallbacks callbacks) {
        super(engine, callbacks);
    }

    @Override
    public final void sendInitialized() {
        VideoDimensions size = ((PlaybackEngineImpl) engine).videoSize;
        callbacks.onPlayerEvent("initialized", "durationMs", engine.getDuration(), "width", size.width, "height", size.height);
    }
}
