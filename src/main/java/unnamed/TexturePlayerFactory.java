/*
 * Supplies a VideoPlayerBase variant that creates a TexturePlayerListener, which reports events
 * from a playback engine through the inherited callbacks. The constructor passes all of its
 * arguments straight to the base class.
 */
package unnamed;

import io.flutter.view.TextureRegistry;

public final class TexturePlayerFactory extends VideoPlayerBase {
    @Override
    public final PlayerListener createPlayer(PlaybackEngine player, TextureRegistry.SurfaceProducer surfaceProducer) {
        return new TexturePlayerListener(player, this.callbacks);
    }

    public TexturePlayerFactory(PlayerCallbacks callbacks, MediaEntry mediaEntry, PlayerOptions options, TextureRegistry.SurfaceProducer surfaceProducer, PlayerProvider provider) {
        super(callbacks, mediaEntry, options, surfaceProducer, provider);
    }
}
