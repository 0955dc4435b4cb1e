/*
 * Tracks one player for the plugin. The constructor takes the player's engine and current media
 * item and makes itself the player's BufferConfig listener, so engine events arrive through that
 * relay. State changes stamp each loading time once, playing changes update playingSinceMs, and
 * the first rendered frame stores the current sourceRevision under playerId in firstFrameRevisions
 * and notifies Dart. release only sets a flag, and the entry stays registered as the listener.
 */
package unnamed;

/**
 * The plugin's record of one registered player: its engine, current source and revision, and the
 * times (wall clock, ms; 0 until they happen) of its pipeline steps. Registered as the player's
 * BufferConfig listener, so the engine's events reach it; it records the first frame of each
 * revision in firstFrameRevisions and sends the "firstFrame" event. The plain engine has no
 * decoders, so their times stay 0.
 */
public final class PlayerEntry implements EngineListener {
    public final NativePlaybackPlugin plugin;
    public final long playerId;
    public final PlaybackEngine player;
    public final long registeredAtMs = System.currentTimeMillis();
    public MediaEntry mediaItem;
    public long sourceRevision;
    public long mediaStartedAtMs;
    public long mediaCompletedAtMs;
    public long videoDecoderAtMs;
    public long videoDecoderDurationMs;
    public long audioDecoderAtMs;
    public long audioDecoderDurationMs;
    public long firstFrameAtMs;
    public long readyAtMs;
    /** Start of the current stretch of playing; 0 while not playing. */
    public long playingSinceMs;
    public boolean released;

    public PlayerEntry(NativePlaybackPlugin plugin, long playerId, PlayerHandle handle) {
        this.plugin = plugin;
        this.playerId = playerId;
        this.player = handle.engine;
        // Requires the engine to be a PlaybackEngineImpl; the current item is captured once, at
        // registration.
        this.mediaItem = ((PlaybackEngineImpl) player).currentMediaItem();
        handle.bufferConfig.listener = this;
    }

    public final boolean isActive() {
        return !released;
    }

    public final void release() {
        released = true;
    }

    /** Buffering marks the media load started, the first ready state its end. */
    @Override
    public final void onPlaybackStateChanged(int state) {
        long now = System.currentTimeMillis();
        // Each time is written only while it is still 0, so only the first buffering and the first
        // ready state are recorded and later rebuffering leaves them unchanged.
        if (state == PlaybackEngineImpl.STATE_BUFFERING && mediaStartedAtMs == 0L) {
            mediaStartedAtMs = now;
        } else if (state == PlaybackEngineImpl.STATE_READY && readyAtMs == 0L) {
            mediaCompletedAtMs = now;
            readyAtMs = now;
        }
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        // Leaving the playing state resets this to 0, so a nonzero value always dates the current
        // stretch.
        playingSinceMs = isPlaying ? System.currentTimeMillis() : 0L;
    }

    @Override
    public final void onRenderedFirstFrame() {
        // A released entry neither records the frame nor sends the event.
        if (released) {
            return;
        }
        firstFrameAtMs = System.currentTimeMillis();
        // Keyed by player, so a later first frame overwrites the revision stored for that player.
        plugin.firstFrameRevisions.put(playerId, sourceRevision);
        plugin.sendEvent(playerId, "firstFrame");
    }
}
