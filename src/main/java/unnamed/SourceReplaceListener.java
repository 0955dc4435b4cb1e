/*
 * Registered for one source replacement, identified by its revision. The replacement ends at the
 * first ready state that arrives while this object is still the plugin's playbackListener and its
 * revision is still current. Ending it undoes the setup in order: the listener leaves the engine,
 * replaceTimeout is unscheduled, the plugin's references are cleared, and the pending result is
 * answered.
 */
package unnamed;

/**
 * Waits for the replacement source of one revision to be ready, then answers the pending
 * replaceSource call with success, after removing itself and the timeout.
 */
public final class SourceReplaceListener implements EngineListener {
    public final NativePlaybackPlugin plugin;
    public final PlaybackEngine engine;
    public final long sourceRevision;

    public SourceReplaceListener(NativePlaybackPlugin plugin, PlaybackEngine engine, long sourceRevision) {
        this.plugin = plugin;
        this.engine = engine;
        this.sourceRevision = sourceRevision;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        // Only the ready state of this listener's own, still current, replacement counts.
        if (state != PlaybackEngineImpl.STATE_READY || plugin.playbackListener != this || plugin.sourceRevision != sourceRevision) {
            return;
        }
        // Removed first, so later ready states of the same engine no longer reach this listener.
        engine.removeListener(this);
        // The timeout is unscheduled so it does not fire for a replacement that has already
        // succeeded.
        plugin.mainHandler.removeCallbacks(plugin.replaceTimeout);
        plugin.playbackListener = null;
        plugin.playbackHolder = null;
        // Cleared before it is answered, so it is answered once.
        MethodResult result = plugin.pendingReplaceResult;
        plugin.pendingReplaceResult = null;
        if (result != null) {
            result.success(null);
        }
    }
}
