/*
 * Listens on the owning player's engine and calls publishPlaybackState on any state or playing
 * change; the event values themselves are not passed on.
 */
package unnamed;

/** Keeps the media session's playback state in step with the owning player's. */
public final class SessionPlayerListener implements EngineListener {
    public final NativePlaybackPlugin plugin;

    public SessionPlayerListener(NativePlaybackPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        plugin.publishPlaybackState();
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        plugin.publishPlaybackState();
    }
}
