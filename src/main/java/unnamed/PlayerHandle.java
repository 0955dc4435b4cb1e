/*
 * Wraps one player's engine with the controls the plugin uses: play through audio focus, pause, a
 * prepare that can be deferred, preview mode and disposal. setPreviewOnly writes the gate shared
 * through MediaPreloader. It also decides, per player, whether loading and the video surface are
 * held back, then replays a deferred prepare once loading is no longer held.
 */
package unnamed;

import io.flutter.view.TextureRegistry.SurfaceProducer;

/**
 * What the playback plug-in reaches of a video player: its engine, the surface producer its video
 * goes to, its buffer settings and audio focus (null when it mixes with other audio).
 */
public class PlayerHandle {
    public final PlaybackEngine engine;
    public final SurfaceProducer surfaceProducer;
    public final BufferConfig bufferConfig = new BufferConfig();
    public final AudioFocusHandler audioFocus;
    /** True while the video goes to the plug-in's picture-in-picture overlay instead. */
    public boolean pipSurfaceAttached;
    public boolean deferMedia;
    public boolean deferDecoder;
    public boolean prepareDeferred;

    public PlayerHandle(PlaybackEngine engine, SurfaceProducer surfaceProducer, AudioFocusHandler audioFocus) {
        this.engine = engine;
        this.surfaceProducer = surfaceProducer;
        this.audioFocus = audioFocus;
    }

    /** Plays once audio focus allows it. */
    public void play() {
        // When audio focus is refused the engine is left as it is, so play has no effect.
        if (audioFocus == null || audioFocus.request()) {
            engine.setPlayWhenReady(true);
        }
    }

    public void pause() {
        engine.setPlayWhenReady(false);
    }

    /** Loads the media, unless a preview defers it: then it loads when the preview ends. */
    public void prepare() {
        // Records whether this call was deferred so setPreviewOnly can replay it; a prepare that
        // actually runs leaves the flag false.
        prepareDeferred = deferMedia;
        if (!deferMedia) {
            engine.prepare();
        }
    }

    /**
     * While a preview is active the shared preview gate holds playback requests; deferMedia also
     * holds this player's loading, deferDecoder its video output, until the preview ends.
     */
    public void setPreviewOnly(boolean preview, boolean deferMedia, boolean deferDecoder) {
        PlaybackInterceptor gate = MediaPreloader.gate;
        synchronized (gate) {
            gate.previewActive = preview;
            // notifyAll wakes PlaybackSource reads waiting on the gate, so they see the new flag
            // at once.
            gate.notifyAll();
        }
        // Both deferrals hold only while preview is true; preview false clears them whatever the
        // other arguments say.
        this.deferMedia = preview && deferMedia;
        boolean decoderWasDeferred = this.deferDecoder;
        this.deferDecoder = preview && deferDecoder;
        // The surface is switched only when the decoder deferral actually changes and the video is
        // not on the picture-in-picture overlay.
        if (this.deferDecoder != decoderWasDeferred && !pipSurfaceAttached) {
            ((PlaybackEngineImpl) engine).setVideoSurface(this.deferDecoder || surfaceProducer == null ? null : surfaceProducer.getSurface());
        }
        // A prepare deferred earlier runs now, and because deferMedia is false at this point it
        // loads and resets prepareDeferred.
        if (prepareDeferred && !this.deferMedia) {
            prepare();
        }
    }

    public void dispose() {
        if (audioFocus != null) {
            audioFocus.abandon();
        }
        engine.release();
    }
}
