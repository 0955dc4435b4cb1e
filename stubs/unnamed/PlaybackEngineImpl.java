package unnamed;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.LongSupplier;

/**
 * Stand-in for the media player engine's player: a plain player that decodes nothing. prepare()
 * buffers for PREPARE_DELAY_MS on the main looper and then is ready, with its first frame shown;
 * a source whose URI scheme it cannot open goes back to idle instead. While playing, the position
 * advances with the main looper's clock (SystemClock.uptimeMillis) at the playback speed. Call it
 * on the main thread only.
 */
public class PlaybackEngineImpl implements PlaybackEngine {
    public static final int STATE_IDLE = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_ENDED = 4;
    public static final long TIME_UNSET = -9223372036854775807L;
    public static final long PREPARE_DELAY_MS = 100L;

    /** The engine's playback info; only the playback parameters are kept. */
    public static final class PlaybackInfo {
        public PlaybackRate playbackParameters = PlaybackRate.DEFAULT;
    }

    public final Handler handler = new Handler(Looper.getMainLooper());
    /** EngineListener entries are told of changes; others (the analytics collector's) are kept only. */
    public final List listeners = new ArrayList();
    public final EventCollector analyticsCollector = new EventCollector(this);
    public final PlaybackInfo playbackInfo = new PlaybackInfo();
    public final TextureView.SurfaceTextureListener componentListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            Surface surface = new Surface(texture);
            setVideoOutputInternal(surface);
            ownedSurface = surface;
            maybeNotifySurfaceSizeChanged(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            maybeNotifySurfaceSizeChanged(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            setVideoOutputInternal(null);
            maybeNotifySurfaceSizeChanged(0, 0);
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };
    public VideoDimensions videoSize = VideoDimensions.UNKNOWN;
    public TextureView videoTextureView;
    /** A Surface the engine made itself (from a texture) and releases when the output changes. */
    public Surface ownedSurface;
    public Object videoOutput;
    public int surfaceWidth;
    public int surfaceHeight;
    public List mediaSources = Collections.emptyList();
    public int mediaItemIndex;
    /** Forward buffer in microseconds, asked for by getBufferedPosition; none when null. */
    public LongSupplier loadControl;
    /** Known only when set; the stand-in decodes nothing to learn it. Playback ends there. */
    public long durationMs = TIME_UNSET;
    public boolean playWhenReady;
    public boolean firstFrameRendered;
    public int playbackState = STATE_IDLE;
    public long basePositionMs;
    public long baseUptimeMs;
    public final Runnable readyTask = this::finishBuffering;
    public final Runnable endTask = () -> update(STATE_ENDED, playWhenReady);

    public final void verifyApplicationThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        verifyApplicationThread();
        update(playbackState, playWhenReady);
    }

    public void play() {
        setPlayWhenReady(true);
    }

    public void pause() {
        setPlayWhenReady(false);
    }

    @Override
    public boolean isPlaying() {
        return playWhenReady && playbackState == STATE_READY;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public long getCurrentPosition() {
        long position = basePositionMs;
        if (isPlaying()) {
            position += (long) ((SystemClock.uptimeMillis() - baseUptimeMs) * playbackInfo.playbackParameters.speed);
        }
        return durationMs > 0L ? Math.min(position, durationMs) : position;
    }

    /** While ready, the forward buffer past the position (up to the duration when known). */
    @Override
    public long getBufferedPosition() {
        long position = getCurrentPosition();
        if (playbackState != STATE_READY || loadControl == null) {
            return position;
        }
        long buffered = position + loadControl.getAsLong() / 1000L;
        return durationMs > 0L ? Math.min(buffered, durationMs) : buffered;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public int getCurrentMediaItemIndex() {
        return mediaItemIndex;
    }

    @Override
    public void seekTo(long positionMs, int mediaItemIndex) {
        verifyApplicationThread();
        this.mediaItemIndex = mediaItemIndex;
        basePositionMs = Math.max(0L, positionMs);
        baseUptimeMs = SystemClock.uptimeMillis();
        // An ended player goes straight to ready here, while the engine's player buffers after a
        // seek before it is ready again.
        update(playbackState == STATE_ENDED ? STATE_READY : playbackState, playWhenReady);
    }

    /** Only an idle player with media starts buffering. */
    @Override
    public void prepare() {
        verifyApplicationThread();
        if (playbackState == STATE_IDLE && !mediaSources.isEmpty()) {
            update(STATE_BUFFERING, playWhenReady);
            handler.postDelayed(readyTask, PREPARE_DELAY_MS);
        }
    }

    /** One media item, in a source of its own. */
    public void setMediaItem(MediaEntry mediaItem) {
        setMediaSourcesInternal(Collections.singletonList(new MediaSourceHandle(mediaItem, null)), 0, 0L, true);
    }

    /** Replaces the media: back to idle at startPositionMs, a new first frame to come. */
    public void setMediaSourcesInternal(List sources, int startIndex, long startPositionMs, boolean resetToDefaultPosition) {
        verifyApplicationThread();
        handler.removeCallbacks(readyTask);
        mediaSources = new ArrayList(sources);
        mediaItemIndex = startIndex;
        basePositionMs = resetToDefaultPosition ? 0L : startPositionMs;
        baseUptimeMs = SystemClock.uptimeMillis();
        firstFrameRendered = false;
        // This always goes back to idle, so a new prepare is needed. The engine's player instead
        // moves a prepared player to buffering, or to ended when there is no media.
        update(STATE_IDLE, playWhenReady);
    }

    public void setPlaybackParameters(PlaybackRate rate) {
        verifyApplicationThread();
        basePositionMs = getCurrentPosition();
        baseUptimeMs = SystemClock.uptimeMillis();
        playbackInfo.playbackParameters = rate;
        update(playbackState, playWhenReady);
    }

    public MediaEntry currentMediaItem() {
        return mediaItemIndex < mediaSources.size() ? ((MediaSourceHandle) mediaSources.get(mediaItemIndex)).mediaItem : null;
    }

    @Override
    public TimelineBase currentTimeline() {
        // The timeline holds the current item alone, while the engine's player has one window for
        // each media item in its playlist.
        return new SinglePeriodTimeline(currentMediaItem());
    }

    public void setVideoSurface(Surface surface) {
        verifyApplicationThread();
        removeSurfaceCallbacks();
        setVideoOutputInternal(surface);
        maybeNotifySurfaceSizeChanged(surface == null ? 0 : -1, surface == null ? 0 : -1);
    }

    /** A Surface the engine made itself is released once it is no longer the output. */
    public void setVideoOutputInternal(Object output) {
        if (ownedSurface != null && ownedSurface != output) {
            ownedSurface.release();
            ownedSurface = null;
        }
        videoOutput = output;
    }

    public void removeSurfaceCallbacks() {
        if (videoTextureView != null) {
            if (videoTextureView.getSurfaceTextureListener() == componentListener) {
                videoTextureView.setSurfaceTextureListener(null);
            }
            videoTextureView = null;
        }
    }

    public void maybeNotifySurfaceSizeChanged(int width, int height) {
        // The size is only stored here, while the engine's player also tells its listeners when it
        // changes.
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    @Override
    public void release() {
        handler.removeCallbacks(readyTask);
        handler.removeCallbacks(endTask);
        removeSurfaceCallbacks();
        setVideoOutputInternal(null);
        listeners.clear();
        playWhenReady = false;
        playbackState = STATE_IDLE;
    }

    public final void finishBuffering() {
        MediaEntry item = currentMediaItem();
        String scheme = item == null || item.uri == null ? null : item.uri.getScheme();
        if (scheme == null || !(scheme.equals("http") || scheme.equals("https") || scheme.equals("file")
                || scheme.equals("asset") || scheme.equals("content"))) {
            // A source it cannot open goes back to idle without telling any listener, while the
            // engine's player reports a playback error.
            update(STATE_IDLE, playWhenReady);
            return;
        }
        update(STATE_READY, playWhenReady);
        if (!firstFrameRendered && playbackState == STATE_READY) {
            firstFrameRendered = true;
            for (Object listener : new ArrayList(listeners)) {
                if (listener instanceof EngineListener && listeners.contains(listener)) {
                    ((EngineListener) listener).onRenderedFirstFrame();
                }
            }
        }
    }

    /** Moves to the new state, keeping the position, and tells the listeners what changed. */
    public final void update(int state, boolean playWhenReady) {
        boolean wasPlaying = isPlaying();
        int oldState = playbackState;
        basePositionMs = getCurrentPosition();
        baseUptimeMs = SystemClock.uptimeMillis();
        playbackState = state;
        this.playWhenReady = playWhenReady;
        handler.removeCallbacks(endTask);
        if (isPlaying() && durationMs > 0L) {
            handler.postDelayed(endTask, (long) Math.max(0L, (durationMs - basePositionMs) / playbackInfo.playbackParameters.speed));
        }
        boolean playing = isPlaying();
        for (Object listener : new ArrayList(listeners)) {
            if (listener instanceof EngineListener && listeners.contains(listener)) {
                if (oldState != state) {
                    ((EngineListener) listener).onPlaybackStateChanged(state);
                }
                if (wasPlaying != playing) {
                    ((EngineListener) listener).onIsPlayingChanged(playing);
                }
            }
        }
    }
}
