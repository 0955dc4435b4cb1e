/*
 * Holds a player's forward buffer length, which the engine reads through the LongSupplier, and
 * relays the three engine events to whatever EngineListener is in listener, dropping them while it
 * is null.
 */
package unnamed;

import java.util.function.LongSupplier;

/**
 * A player's buffer settings (how far ahead it buffers, read by the engine) and the slot through
 * which the playback plug-in listens to it: every engine event goes on to listener, the plug-in's
 * PlayerEntry while the player is registered.
 */
public final class BufferConfig implements EngineListener, LongSupplier {
    /** Kept within 5 to 30 s by the plug-in's options. */
    public long forwardBufferUs = 15_000_000L;
    public EngineListener listener;

    @Override
    public final long getAsLong() {
        // The value is in microseconds, so the default 15_000_000 is 15 s.
        return forwardBufferUs;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        // Read once into a local, so the same reference that passed the null check is the one
        // called, even if listener is reassigned meanwhile.
        EngineListener target = listener;
        if (target != null) {
            target.onPlaybackStateChanged(state);
        }
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        EngineListener target = listener;
        if (target != null) {
            target.onIsPlayingChanged(isPlaying);
        }
    }

    @Override
    public final void onRenderedFirstFrame() {
        EngineListener target = listener;
        if (target != null) {
            target.onRenderedFirstFrame();
        }
    }
}
