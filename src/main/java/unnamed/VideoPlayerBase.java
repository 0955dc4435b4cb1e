/*
 * Builds a player in a fixed order: take one engine from the provider, pass it to PlayerHandle
 * with an optional audio-focus handler, then load the media item, set the buffer settings and the
 * surface, and attach the listeners. The public constructor exists so that provider.get() is
 * called once and the same engine reaches both the super call and the setup.
 */
package unnamed;

import io.flutter.view.TextureRegistry.SurfaceProducer;

/**
 * A video player as built: an engine from the provider holding the media item, its video going
 * to the surface producer (when there is one), and the engine listeners: the kind's own
 * (createPlayer) and the buffer settings' one.
 */
public abstract class VideoPlayerBase extends PlayerHandle {
    public final PlayerCallbacks callbacks;
    public final PlayerListener listener;

    public VideoPlayerBase(PlayerCallbacks callbacks, MediaEntry mediaEntry, PlayerOptions options, SurfaceProducer surfaceProducer, PlayerProvider provider) {
        this(callbacks, mediaEntry, options, surfaceProducer, provider, provider.get());
    }

    private VideoPlayerBase(PlayerCallbacks callbacks, MediaEntry mediaEntry, PlayerOptions options, SurfaceProducer surfaceProducer, PlayerProvider provider, PlaybackEngine engine) {
        // With mixWithOthers set, the player takes no audio focus and the handler is null;
        // otherwise the handler is built on this same engine.
        super(engine, surfaceProducer, options.mixWithOthers ? null : new AudioFocusHandler(provider.context, engine));
        this.callbacks = callbacks;
        PlaybackEngineImpl player = (PlaybackEngineImpl) engine;
        player.setMediaItem(mediaEntry);
        player.loadControl = bufferConfig;
        if (surfaceProducer != null) {
            player.setVideoSurface(surfaceProducer.getSurface());
        }
        // createPlayer runs inside this constructor, before any subclass constructor body, so an
        // override sees its own subclass fields still unset; the kind's listener is added ahead of
        // bufferConfig.
        listener = createPlayer(engine, surfaceProducer);
        player.listeners.add(listener);
        player.listeners.add(bufferConfig);
    }

    /** The kind's listener on the engine. */
    public abstract PlayerListener createPlayer(PlaybackEngine player, SurfaceProducer surfaceProducer);
}
