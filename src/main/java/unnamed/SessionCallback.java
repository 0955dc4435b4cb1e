/*
 * Receives the media session's transport commands. When the plugin has a current player, each
 * handler applies the command and reports it to Dart through sendCommand. Stop only pauses the
 * player, so the media stays loaded. Every handler checks playerId first; a negative id means no
 * player owns the session.
 */
package unnamed;

import android.media.session.MediaSession;

/**
 * The media session's transport controls: each acts on the owning player and goes to Dart as a
 * "command" event (sendCommand also republishes the playback state). Ignored once no player owns
 * the session.
 */
public final class SessionCallback extends MediaSession.Callback {
    public final NativePlaybackPlugin plugin;

    public SessionCallback(NativePlaybackPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onPlay() {
        if (plugin.playerId >= 0L) {
            // currentPlayer is called only after the check, when playerId is non-negative.
            plugin.currentPlayer().play();
            plugin.sendCommand("play", null);
        }
    }

    @Override
    public final void onPause() {
        if (plugin.playerId >= 0L) {
            plugin.currentPlayer().pause();
            plugin.sendCommand("pause", null);
        }
    }

    @Override
    public final void onStop() {
        if (plugin.playerId >= 0L) {
            plugin.currentPlayer().pause();
            plugin.sendCommand("stop", null);
        }
    }

    @Override
    public final void onSeekTo(long positionMs) {
        if (plugin.playerId >= 0L) {
            PlaybackEngine engine = plugin.currentPlayer().engine;
            // Negative positions are clamped to 0 and the seek stays on the current item; for
            // example, -500 seeks to 0 and reports 0.
            engine.seekTo(Math.max(0L, positionMs), engine.getCurrentMediaItemIndex());
            plugin.sendCommand("seek", Math.max(0L, positionMs));
        }
    }

    /** Next and previous are Dart's to carry out (the next episode), so they are only passed on. */
    @Override
    public final void onSkipToNext() {
        if (plugin.playerId >= 0L) {
            plugin.sendCommand("next", null);
        }
    }

    @Override
    public final void onSkipToPrevious() {
        if (plugin.playerId >= 0L) {
            plugin.sendCommand("previous", null);
        }
    }
}
