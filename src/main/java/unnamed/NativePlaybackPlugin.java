/*
 * Connects a Dart method channel and event channel to native video players, and gives one player
 * at a time the device's "system playback": a MediaSession, a background-audio foreground service,
 * expiry timers and a picture-in-picture overlay. onMethodCall sends each call by name. Preload
 * and capability calls need no player. create, dispose and the status queries work on any
 * registered id. configure hands system playback to the calling player, and every later call must
 * come from that player. The methods share state through playerId (-1 when no player owns the
 * session), the per-player revision maps and the pending source-replacement fields. releaseSession
 * undoes everything configure and replaceSource set up, and it resets playerId last.
 */
package unnamed;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;
import android.util.Log;
import android.util.Rational;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.flutter.plugins.videoplayer.NativePlaybackService;
import io.flutter.view.TextureRegistry.SurfaceProducer;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NativePlaybackPlugin implements CallHandler, EventStreamHandler {
    /**
     * The executor is static, so every plugin instance shares this one worker thread, and
     * warmConnections tasks run one after another on it.
     */
    public static final ExecutorService playbackExecutor = Executors.newSingleThreadExecutor(new ExecutorThreadFactory(1));
    public final Context appContext;
    public final PlatformMethodChannel methodChannel;
    public final PlatformEventChannel eventChannel;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final PlayerLookup playerRegistry;
    /**
     * Maps a player id to its PlayerEntry. create fills it and disposePlayer empties it, and calls
     * that check for stale players look here.
     */
    public final HashMap players = new HashMap();
    /**
     * Holds the latest source revision of each player. sendEvent stamps it into every event, with
     * 0 when a player has none yet.
     */
    public final HashMap sourceRevisions = new HashMap();
    /**
     * Holds the revision at which each player showed its first frame. frameStatus and configure
     * report a first frame only when this equals the current revision, and replaceSource and
     * disposePlayer clear the player's value.
     */
    public final HashMap firstFrameRevisions = new HashMap();
    public Activity activity;
    public EventEmitter eventSink;
    public MediaSession mediaSession;
    public SessionPlayerListener sessionCallbackHolder;
    public TextureView textureView;
    public FrameLayout overlayLayout;
    public PictureInPictureParams pipParams;
    /**
     * Id of the player that owns system playback, or -1 when none does. Most session methods do
     * nothing unless it is 0 or more.
     */
    public long playerId = -1L;
    /**
     * Two callbacks are posted for one expiry time: one runs early and the other runs at the
     * expiry time itself. applyOptions schedules both, and applyOptions and releaseSession cancel
     * both.
     */
    public ExpiryCallback expiryTimerFirst;
    public ExpiryCallback expiryTimerSecond;
    /**
     * This listener and the engine it was added to are stored together, so the listener can be
     * removed from that same engine later.
     */
    public SourceReplaceListener playbackListener;
    public PlaybackEngine playbackHolder;
    /**
     * Non-null while a source replacement is waiting for an answer. While it is set, any further
     * replaceSource call is refused with source_busy.
     */
    public MethodResult pendingReplaceResult;
    public ArgsRunnable replaceTimeout;
    /**
     * Revision of the owning player's current source. replaceSource never lets it go down.
     */
    public long sourceRevision;
    /**
     * Goes up by one on every replacement, so media ids stay unique even when a revision is used
     * again.
     */
    public long mediaIdCounter;
    /**
     * Wall-clock expiry time in milliseconds. 0 means no expiry timers are scheduled.
     */
    public long expiresAtMs;
    public boolean backgroundAudio;
    public boolean autoPip;
    public boolean pipActive;
    public boolean pendingRestore;
    public boolean pipRequested;
    public boolean nextEnabled;
    public boolean previousEnabled;
    public boolean activityResumed = true;

    /**
     * Registers this object as the handler for both channels, so calls and listen/cancel requests
     * on those names arrive here.
     */
    public NativePlaybackPlugin(Context context, DartMessenger messenger, PlayerLookup registry) {
        appContext = context;
        playerRegistry = registry;
        methodChannel = new PlatformMethodChannel(messenger, "shortdrama/playback_native");
        eventChannel = new PlatformEventChannel(messenger, "shortdrama/playback_native/events", ChannelCodec.INSTANCE, 8);

        methodChannel.setMethodCallHandler(this);
        eventChannel.setStreamHandler(this);
    }

    /**
     * Returns true only for Boolean.TRUE. A missing key, null, the string "true" and the number 1
     * all give false. The key comes before the map here, which is the reverse of longArg.
     */
    public static boolean boolArg(String string, Map map) {
        return Boolean.TRUE.equals(map.get(string));
    }

    /**
     * Accepts any Number and cuts off fractions through longValue, so 2.9 becomes 2. Strings, null
     * and missing keys give defaultVal.
     */
    public static long longArg(Map map, String string, long defaultVal) {
        Object result = map.get(string);
        if (result instanceof Number) {
            return ((Number)result).longValue();
        }

        return defaultVal;
    }

    @Override
    public final void onListen(EventEmitter sink) {
        eventSink = sink;
    }

    /**
     * Looks up the owning player by playerId, so it relies on a valid owner. Most callers check
     * playerId >= 0 before they call it.
     */
    public final PlayerHandle currentPlayer() {
        return playerRegistry.owner.getPlayer(playerId);
    }

    /**
     * Pauses the player first. The close command is sent before releaseSession runs, because
     * sendCommand reads playerId and releaseSession then resets it to -1.
     */
    public final void closeSession() {
        if (playerId >= 0L) {
            ((PlaybackEngineImpl)currentPlayer().engine).setPlayWhenReady(false);
            sendCommand("close", null);
            releaseSession();
        }
    }

    /**
     * Sends a "command" event for the owning player and adds positionMs only when it is given. It
     * then republishes playback state so the session and the notification show the change.
     */
    public final void sendCommand(String command, Long positionMs) {
        long playerId = this.playerId;
        if (positionMs == null) {
            sendEvent(playerId, "command", "command", command);
        } else {
            sendEvent(playerId, "command", "command", command, "positionMs", positionMs);
        }

        publishPlaybackState();
    }

    /**
     * Creates the MediaSession lazily on the first call. It wires SessionCallback onto the main
     * thread and adds a SessionPlayerListener to the engine. Later calls only refresh metadata,
     * then start or stop the service according to backgroundAudio.
     */
    public final void updateMediaSession(Map map) {
        if (mediaSession == null) {
            mediaSession = new MediaSession(appContext, "shortdrama");

            mediaSession.setCallback(new SessionCallback(this), mainHandler);
            mediaSession.setActive(true);

            sessionCallbackHolder = new SessionPlayerListener(this);
            ((PlaybackEngineImpl)currentPlayer().engine).listeners.add(sessionCallbackHolder);
        }

        updateMetadata(map);

        // The service is handed the session through this static field before it is started.
        // publishPlaybackState updates the notification only while this field is non-null.
        NativePlaybackService.mediaSession = mediaSession;

        if (backgroundAudio) {
            Context ctx = appContext;

            Intent intent = new Intent(ctx, NativePlaybackService.class);

            // On API 26 and later the start goes through ForegroundServiceStarter, and older
            // versions use plain startService. Both branches return early, so stopService runs
            // only when backgroundAudio is false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ForegroundServiceStarter.start(ctx, intent);
                return;
            }

            ctx.startService(intent);
            return;
        }

        appContext.stopService(new Intent(appContext, NativePlaybackService.class));
    }

    /**
     * options must hold key/value pairs in turn, so it needs an even length. For example,
     * ("command","close") gives {playerId, event:"command", sourceRevision, command:"close"}.
     * Pairs are added after the three base keys, so a pair with the same key replaces one of them.
     */
    public final void sendEvent(long playerId, String eventName, Object... options) {
        HashMap eventMap = new HashMap();

        eventMap.put("playerId", playerId);
        eventMap.put("event", eventName);
        eventMap.put("sourceRevision", sourceRevisions.getOrDefault(playerId, 0L));

        for (int i = 0; i < options.length; i += 2) {
            eventMap.put((String) options[i], options[i + 1]);
        }

        EventEmitter sink = eventSink;
        if (sink != null) {
            sink.emit(eventMap);
        }
    }

    /**
     * Needs device PiP support, an activity and an owning player. The overlay surface is attached
     * before PiP starts so video renders into the PiP window. If the activity refuses to enter
     * PiP, the overlay is removed again and the player goes back to its surface producer.
     */
    public final boolean enterPip() {
        if (isPipSupported()) {
            if ((activity != null && playerId >= 0L)) {
                attachSurface();
                updatePipParams();
                if (!activity.enterPictureInPictureMode(pipParams)) {
                    detachSurface();
                    return false;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Acts once for each time pendingRestore is set, and only while a player owns the session.
     * restore=true asks Dart to restore the player, and false closes the whole session.
     */
    public final void restoreFromPip(boolean restore) {
        if (pendingRestore && playerId >= 0L) {
            pendingRestore = false;

            if (restore) {
                sendCommand("restore", null);
            } else {
                closeSession();
            }
        }
    }

    /**
     * Letterboxes the video inside the overlay TextureView, scaling around the view's center so
     * the picture stays centered. It does nothing until the view and the video both have sizes
     * above zero.
     */
    public final void updateVideoTransform() {
        if (textureView != null && playerId >= 0L && textureView.getWidth() > 0) {
            if (textureView.getHeight() > 0) {
                PlaybackEngineImpl videoPlayer = (PlaybackEngineImpl)currentPlayer().engine;
                videoPlayer.verifyApplicationThread();

                VideoDimensions videoSize = videoPlayer.videoSize;

                int widthVal = videoSize.width;
                int heightVal = videoSize.height;

                if (widthVal > 0 && heightVal > 0) {
                    float width = textureView.getWidth();
                    float height = textureView.getHeight();

                    float videoAspectRatio =
                            (float)(videoSize.width * videoSize.pixelRatio) / heightVal;

                    Matrix matrix = new Matrix();

                    // For a 1080x1920 view (0.5625) and a 16:9 video, the y scale is
                    // 1080/1.778/1920 ≈ 0.316, giving about 607 px of height. In the opposite
                    // case, a 9:16 video in a 1920x1080 view, the x scale is 0.5625*1080/1920 ≈
                    // 0.316.
                    if (videoAspectRatio > width / height) {
                        // video wider than view: shrink vertically
                        matrix.setScale(1.0f, width / videoAspectRatio / height, width / 2.0f, height / 2.0f);
                    } else {
                        // video taller than view: shrink horizontally
                        matrix.setScale(videoAspectRatio * height / width, 1.0f, width / 2.0f, height / 2.0f);
                    }

                    textureView.setTransform(matrix);

                }
            }
        }
    }

    /**
     * Each call runs inside a trace section named after the method, and the finally block ends it
     * on every path. Arguments that are not a Map become an empty map, so every lookup falls back
     * to its default. Any RuntimeException becomes a native_playback error carrying its message,
     * and that includes one rethrown by replaceSource.
     */
    @Override
    public final void onMethodCall(PlatformCall call, MethodResult result) {
        String method = call.method;
        Trace.beginSection("PineBridge.".concat(method));

        Object arguments = call.arguments;
        Map args;
        if (arguments instanceof Map) {
            args = (Map)arguments;
        } else {
            args = new HashMap();
        }

        try {
            if (method.equals("capabilities")) {
                HashMap capMap = new HashMap();
                // Only pip depends on the device. The other capabilities are always reported as
                // true.
                capMap.put("pip", Boolean.valueOf(isPipSupported()));
                Boolean b = Boolean.TRUE;
                capMap.put("backgroundAudio", b);
                capMap.put("firstFrame", b);
                capMap.put("preload", b);
                capMap.put("replaceSource", b);
                result.success(capMap);
                return;
            }
            if (method.equals("warmConnections")) {
                // String.valueOf turns a missing origin into the text "null".
                String origin = String.valueOf(args.get("origin"));
                playbackExecutor.execute(new BackgroundTask(16, origin));
                result.success(null);
                return;
            }
            if (method.equals("cancelPreload")) {
                MediaPreloader.cancel();
                result.success(null);
                return;
            }
            if (method.equals("preload")) {
                HashMap headers = new HashMap();
                if (args.get("headers") instanceof Map) {
                    ((Map)args.get("headers")).forEach(new HeaderCollector(headers, 0));
                }
                // maxBytes defaults to 1048576 (1 MiB). The result is handed to MediaPreloader, so
                // this branch does not answer the call itself.
                MediaPreloader.preload(appContext, String.valueOf(args.get("url")), headers,
                        longArg(args, "maxBytes", 1048576L), result);
                return;
            }

            // A missing or non-numeric playerId becomes -1.
            long callPlayerId = longArg(args, "playerId", -1L);
            PlayerLookup registry = playerRegistry;

            // The video-player side makes and disposes the players; registering each new one here
            // is what lets the calls below find it by id.
            if (method.equals("create")) {
                long newPlayerId = registry.owner.create(this, args);
                // Stores an entry for the new id, wrapping the handle the owner just created, so
                // later calls can find it in players.
                players.put(newPlayerId, new PlayerEntry(this, newPlayerId, registry.owner.getPlayer(newPlayerId)));
                result.success(newPlayerId);
                return;
            }
            if (method.equals("dispose")) {
                // registry.apply returns null for a retired id. disposePlayer runs before
                // owner.dispose because it still reads the player's bufferConfig through
                // owner.getPlayer.
                if (registry.apply(callPlayerId) == null) {
                    result.error("stale_player", "Player retired", null);
                    return;
                }
                disposePlayer(callPlayerId);
                registry.owner.dispose(callPlayerId);
                result.success(null);
                return;
            }

            if (method.equals("resumeAudioFocusByUser")) {
                // Only an active entry may resume audio focus. Clearing suspendedByUser removes
                // the user's suspension, and the call succeeds even when the player has no
                // audio-focus handler.
                PlayerEntry entry = (PlayerEntry)players.get(callPlayerId);
                if (entry != null && entry.isActive()) {
                    AudioFocusHandler audioGuard = ((PlayerHandle)registry.apply(callPlayerId)).audioFocus;
                    if (audioGuard != null) {
                        audioGuard.suspendedByUser = false;
                    }
                    result.success(null);
                    return;
                }
                result.error("stale_player", "Player retired", null);
                return;
            }

            if (method.equals("frameStatus")) {
                PlayerEntry entry = (PlayerEntry)players.get(callPlayerId);

                if (entry != null && entry.isActive()) {
                    PlaybackEngine engine = entry.player;
                    HashMap frameStatusMap = new HashMap();

                    // True only when the recorded first-frame revision equals the entry's
                    // revision. After replaceSource moves to revision 3, the value was removed, so
                    // the result is false until a frame is recorded at 3.
                    frameStatusMap.put("firstFrame",
                            Long.valueOf(entry.sourceRevision).equals(firstFrameRevisions.get(callPlayerId)));

                    PlaybackEngineImpl videoPlayer = (PlaybackEngineImpl)engine;

                    frameStatusMap.put("playing", videoPlayer.isPlaying());
                    frameStatusMap.put("buffering", videoPlayer.getPlaybackState() == PlaybackEngineImpl.STATE_BUFFERING);
                    frameStatusMap.put("positionMs", videoPlayer.getCurrentPosition());
                    frameStatusMap.put("bufferedPositionMs", videoPlayer.getBufferedPosition());
                    frameStatusMap.put("playingSinceMs", entry.playingSinceMs);
                    frameStatusMap.put("sourceRevision", entry.sourceRevision);

                    // Time stamps from the entry for each stage between registration and ready,
                    // gathered so Dart can see where startup time went.
                    HashMap pipelineMap = new HashMap();

                    pipelineMap.put("registeredAtMs", entry.registeredAtMs);
                    pipelineMap.put("mediaStartedAtMs", entry.mediaStartedAtMs);
                    pipelineMap.put("mediaCompletedAtMs", entry.mediaCompletedAtMs);
                    pipelineMap.put("videoDecoderAtMs", entry.videoDecoderAtMs);
                    pipelineMap.put("videoDecoderDurationMs", entry.videoDecoderDurationMs);
                    pipelineMap.put("audioDecoderAtMs", entry.audioDecoderAtMs);
                    pipelineMap.put("audioDecoderDurationMs", entry.audioDecoderDurationMs);
                    pipelineMap.put("firstFrameAtMs", entry.firstFrameAtMs);
                    pipelineMap.put("readyAtMs", entry.readyAtMs);
                    frameStatusMap.put("pipeline", pipelineMap);

                    result.success(frameStatusMap);
                } else {
                    result.error("stale_player", "Player retired", null);
                }
                return;
            }

            if (method.equals("prepare")) {
                ((PlayerHandle)registry.apply(callPlayerId)).prepare();
                result.success(Boolean.TRUE);
                return;
            }

            // A missing or negative position gives invalid_position before any seek. A valid one
            // seeks within the current media item.
            if (method.equals("preparePosition")) {
                PlayerHandle player = (PlayerHandle)registry.apply(callPlayerId);
                long positionMs = longArg(args, "positionMs", -1L);

                if (positionMs < 0L) {
                    result.error("invalid_position", "Position must be nonnegative", null);
                    return;
                }

                PlaybackEngineImpl engine = (PlaybackEngineImpl)player.engine;
                engine.seekTo(positionMs, engine.getCurrentMediaItemIndex());

                result.success(Boolean.TRUE);
                return;
            }

            if (method.equals("setPreviewOnly")) {
                PlayerHandle player = (PlayerHandle)registry.apply(callPlayerId);

                // Formats the log line only when the tag is loggable at DEBUG. Each flag is false
                // when its key is absent.
                if (Log.isLoggable("PineMediaTiming", Log.DEBUG)) {
                    Log.d(
                            "PineMediaTiming",
                            "preview id="
                                    + callPlayerId
                                    + " preview="
                                    + boolArg("preview", args)
                                    + " mediaDeferred="
                                    + boolArg("deferMedia", args)
                                    + " decoderDeferred="
                                    + boolArg("deferDecoder", args));
                }

                player.setPreviewOnly(
                        boolArg("preview", args),
                        boolArg("deferMedia", args),
                        boolArg("deferDecoder", args));

                result.success(null);
                return;
            }

            if (method.equals("configure")) {
                registry.apply(callPlayerId);
                // When no revision is passed, the player's stored revision is used, so the check
                // below then just compares the stored value with the entry.
                long sourceRevisionSource = longArg(args, "sourceRevision",
                        (Long)sourceRevisions.getOrDefault(callPlayerId, 0L));

                PlayerEntry entry = (PlayerEntry)players.get(callPlayerId);

                // Refuses a configure whose revision differs from the entry's, which means a
                // replaceSource has happened since.
                if (entry == null || sourceRevisionSource != entry.sourceRevision) {
                    result.error("stale_source", "Source revision is no longer active", null);
                    return;
                }

                // Handing ownership to another player first tears down the previous player's
                // session, overlay, timers and pending replacement.
                if (playerId != callPlayerId) {
                    releaseSession();
                    playerId = callPlayerId;
                }

                sourceRevision = sourceRevisionSource;
                sourceRevisions.put(callPlayerId, sourceRevision);

                // Missing keys reset these flags to false here, unlike applyOptions, which keeps
                // the current value when a key is absent. They are set before updateMediaSession
                // so its start-or-stop decision for the service uses the new value.
                backgroundAudio = boolArg("backgroundAudio", args);
                autoPip = boolArg("autoPip", args);

                applyOptions(args);
                updateMediaSession(args);
                updatePipParams();

                // Sends firstFrame again when it was already seen at this revision, so Dart still
                // learns of it if configure comes after the frame.
                if (Long.valueOf(sourceRevision).equals(firstFrameRevisions.get(callPlayerId))) {
                    sendEvent(callPlayerId, "firstFrame");
                }

                HashMap configureResult = new HashMap();
                configureResult.put("pipSupported", Boolean.valueOf(isPipSupported()));

                result.success(configureResult);
                return;
            }

            // Every method below acts on system playback, so only the owning player may call it.
            if (callPlayerId != playerId) {
                result.error("stale_player", "Player does not own system playback", null);
                return;
            }

            switch (method) {
                case "enterPip":
                    result.success(Boolean.valueOf(enterPip()));
                    break;
                case "exitPip":
                    // Launches the app's launch intent with SINGLE_TOP and REORDER_TO_FRONT, which
                    // brings the existing activity forward out of PiP. The call answers TRUE even
                    // when no activity or intent is available.
                    if (activity != null && pipActive) {
                        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            activity.startActivity(intent);
                        }
                    }

                    result.success(Boolean.TRUE);
                    break;
                case "updateState":
                    // The full updateMediaSession, which also starts or stops the service, runs
                    // only when backgroundAudio changed. Otherwise only metadata and playback
                    // state are refreshed.
                    boolean wasBackground = backgroundAudio;
                    applyOptions(args);

                    if (wasBackground != backgroundAudio) {
                        updateMediaSession(args);
                    } else {
                        updateMetadata(args);
                    }

                    result.success(null);
                    break;
                case "replaceSource":
                    // replaceSource answers the result itself, either at once on a refusal or
                    // later.
                    replaceSource(args, result);
                    break;
                case "release":
                    releaseSession();
                    result.success(null);
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        } catch (RuntimeException e) {
            result.error("native_playback", e.getMessage(), null);
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Pushes the owner's state to the MediaSession and, when the service is running, rebuilds its
     * notification. It does nothing without a session or an owner.
     */
    public final void publishPlaybackState() {
        if (mediaSession != null && playerId >= 0L) {
            int state;

            if (((PlaybackEngineImpl)currentPlayer().engine).isPlaying()) {
                state = PlaybackState.STATE_PLAYING;
            } else {
                state = PlaybackState.STATE_PAUSED;
            }

            // Buffering takes priority over playing or paused. A player that is playing but
            // buffering is published as STATE_BUFFERING.
            if (((PlaybackEngineImpl)currentPlayer().engine).getPlaybackState() == PlaybackEngineImpl.STATE_BUFFERING) {
                state = PlaybackState.STATE_BUFFERING;
            }

            MediaSession session = mediaSession;
            // Play, pause, play/pause, seek and stop are always offered. Skip to next and skip to
            // previous are added only when nextEnabled and previousEnabled are set.
            PlaybackState.Builder builder = new PlaybackState.Builder().setActions(PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_SEEK_TO | PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE
                    | (nextEnabled ? PlaybackState.ACTION_SKIP_TO_NEXT : 0L) | (previousEnabled ? PlaybackState.ACTION_SKIP_TO_PREVIOUS : 0L) | PlaybackState.ACTION_STOP);
            long position = ((PlaybackEngineImpl)currentPlayer().engine).getCurrentPosition();
            PlaybackEngineImpl videoPlayer = (PlaybackEngineImpl)currentPlayer().engine;
            videoPlayer.verifyApplicationThread();

            session.setPlaybackState(builder.setState(state, position, videoPlayer.playbackInfo.playbackParameters.speed).build());
            Context ctx = NativePlaybackService.runningService;

            if (ctx != null && NativePlaybackService.mediaSession != null) {
                NotificationManager mgr = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                mgr.notify(NativePlaybackService.NOTIFICATION_ID, NativePlaybackService.runningService.buildNotification());
            }
        }
    }

    /**
     * Does nothing without an owner. playerId is reset only at the end, because detachSurface and
     * the removal of the session listener both call currentPlayer.
     */
    public final void releaseSession() {
        if (playerId < 0L) {
            return;
        }

        pendingRestore = false;
        pipActive = false;

        if (expiryTimerFirst != null) {
            mainHandler.removeCallbacks(expiryTimerFirst);
        }

        if (expiryTimerSecond != null) {
            mainHandler.removeCallbacks(expiryTimerSecond);
        }

        expiresAtMs = 0L;

        if (playbackListener != null && playbackHolder != null) {
            ((PlaybackEngineImpl)playbackHolder).removeListener(playbackListener);
        }

        playbackListener = null;
        playbackHolder = null;

        if (replaceTimeout != null) {
            mainHandler.removeCallbacks(replaceTimeout);
        }

        // A replacement still in flight is answered with source_released, so the Dart call gets an
        // answer, and the field is cleared so nothing answers it again.
        if (pendingReplaceResult != null) {
            pendingReplaceResult.error("source_released", "Playback session released", null);
            pendingReplaceResult = null;
        }

        detachSurface();
        if (sessionCallbackHolder != null) {
            ((PlaybackEngineImpl)currentPlayer().engine).removeListener(sessionCallbackHolder);
        }
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null;
        }

        NativePlaybackService.mediaSession = null;
        appContext.stopService(new Intent(appContext, NativePlaybackService.class));

        playerId = -1L;
        backgroundAudio = false;
        autoPip = false;
        sessionCallbackHolder = null;
    }

    /**
     * Starts at most one replacement at a time. The revision defaults to the current one plus 1,
     * and a lower one is refused. With sourceRevision 4: no argument gives 5, 3 is refused and 4
     * is accepted.
     */
    public final void replaceSource(Map args, MethodResult result) {
        if (pendingReplaceResult == null) {
            String urlString = String.valueOf(args.get("url"));
            HashMap headerMap = new HashMap();

            if (args.get("headers") instanceof Map) {
                Map headers = (Map)args.get("headers");
                headers.forEach(new HeaderCollector(headerMap, 1));
            }

            SourceRequest sourceSpec = new SourceRequest(urlString, 1, new HashMap(headerMap), null);

            long revision = longArg(args, "sourceRevision", sourceRevision + 1L);
            if (revision < sourceRevision) {
                result.error("stale_source", "Source revision is no longer active", null);
                return;
            }

            PlayerEntry entry = (PlayerEntry)players.get(playerId);
            if (entry == null) {
                result.error("stale_player", "Player is no longer registered", null);
                return;
            }

            MediaEntryBuilder mediaItemBuilder = sourceSpec.toMediaEntry().buildUpon();
            mediaIdCounter = mediaIdCounter + 1L;
            // Player 7 at revision 5 with counter 12 gets the media id "shortdrama:7:5:12".
            mediaItemBuilder.mediaId = "shortdrama:" + playerId + ":" + revision + ":" + mediaIdCounter;
            MediaEntry mediaItem = mediaItemBuilder.build();
            sourceRevision = revision;
            sourceRevisions.put(playerId, Long.valueOf(sourceRevision));

            // The entry is updated before playback changes, so frameStatus reports the new
            // revision right away, with firstFrame false and playingSinceMs reset.
            entry.mediaItem = mediaItem;
            entry.sourceRevision = sourceRevision;
            entry.playingSinceMs = 0L;
            firstFrameRevisions.remove(Long.valueOf(playerId));
            long sourceRevisionContext = sourceRevision;
            // The result is kept rather than answered. releaseSession answers it with
            // source_released if it is still pending.
            pendingReplaceResult = result;

            try {
                PlaybackEngine engine = currentPlayer().engine;
                SourceReplaceListener newPlaybackListener = new SourceReplaceListener(this, engine, sourceRevisionContext);

                replaceTimeout = new ArgsRunnable(this, engine, newPlaybackListener, 8);
                playbackListener = newPlaybackListener;
                playbackHolder = engine;
                ((PlaybackEngineImpl)currentPlayer().engine).setPlayWhenReady(false);

                ((PlaybackEngineImpl)currentPlayer().engine).listeners.add(newPlaybackListener);

                MediaSourceHandle mediaSource = ((PlaybackSourceFactory)sourceSpec.sourceFactory(appContext)).createSource(mediaItem);
                long position = longArg(args, "positionMs", 0L);
                PlaybackEngineImpl sourcePlayer = (PlaybackEngineImpl)currentPlayer().engine;
                sourcePlayer.verifyApplicationThread();

                List sourceList = Collections.singletonList(mediaSource);
                sourcePlayer.verifyApplicationThread();

                // Installs a single media source at index 0, starting at positionMs, which
                // defaults to 0.
                sourcePlayer.setMediaSourcesInternal(sourceList, 0, position, false);

                // Rate defaults to 1.0, and the current pitch is kept.
                float rate = args.get("rate") instanceof Number ? ((Number)args.get("rate")).floatValue() : 1.0f;

                PlaybackEngineImpl ratePlayer = (PlaybackEngineImpl)currentPlayer().engine;
                ratePlayer.verifyApplicationThread();

                PlaybackRate oldRate = ratePlayer.playbackInfo.playbackParameters;
                ratePlayer.setPlaybackParameters(new PlaybackRate(rate, oldRate.pitch));

                if (Boolean.TRUE.equals(args.get("play"))) {
                    currentPlayer().play();
                } else {
                    currentPlayer().pause();
                }

                ((PlaybackEngineImpl)currentPlayer().engine).prepare();
                // The timeout runnable is posted 15000 ms after prepare.
                mainHandler.postDelayed(replaceTimeout, 15000L);
            } catch (RuntimeException e) {
                // A later step failing (a rate the player rejects, say) drops the pending
                // replacement and its listener; the call is answered once, by onMethodCall.
                if (playbackListener != null) {
                    ((PlaybackEngineImpl)playbackHolder).removeListener(playbackListener);
                }
                playbackListener = null;
                playbackHolder = null;
                pendingReplaceResult = null;
                throw e;
            }
            return;
        }

        result.error("source_busy", "A source replacement is already active", null);
    }

    @Override
    public final void onCancel() {
        // Once the sink is cleared, sendEvent drops every event until onListen runs again.
        eventSink = null;
    }

    /**
     * Does nothing when no overlay exists. The player's video output is cleared only when it
     * points at this overlay's TextureView, and it is then sent back to the surface producer's
     * surface when there is one. The overlay is then removed from its parent and both view fields
     * are cleared.
     */
    public final void detachSurface() {
        if (overlayLayout == null) {
            return;
        }
        if (playerId >= 0L) {
            PlaybackEngine engine = currentPlayer().engine;
            TextureView textureView = this.textureView;

            PlaybackEngineImpl videoPlayer = (PlaybackEngineImpl)engine;
            videoPlayer.verifyApplicationThread();

            if (textureView != null && textureView == videoPlayer.videoTextureView) {
                videoPlayer.verifyApplicationThread();
                videoPlayer.removeSurfaceCallbacks();

                videoPlayer.setVideoOutputInternal(null);
                videoPlayer.maybeNotifySurfaceSizeChanged(0, 0);
            }

            currentPlayer().pipSurfaceAttached = false;
            PlayerHandle player = currentPlayer();

            SurfaceProducer producer = player.surfaceProducer;
            if (producer != null) {
                ((PlaybackEngineImpl)player.engine).setVideoSurface(producer.getSurface());
            }
        }

        if (overlayLayout.getParent() instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)overlayLayout.getParent();
            viewGroup.removeView(overlayLayout);
        }

        overlayLayout = null;
        this.textureView = null;
    }

    /**
     * Does nothing without an activity or an owner, or when an overlay already exists. It lays a
     * black full-screen FrameLayout holding a TextureView over the window's decor view. It then
     * connects that view to the engine and sets an output Surface at once when the texture is
     * already available.
     */
    public final void attachSurface() {
        SurfaceTexture surfaceTexture;

        if (activity == null || overlayLayout != null || playerId < 0L) {
            return;
        }

        overlayLayout = new FrameLayout(activity);
        overlayLayout.setBackgroundColor(Color.BLACK);

        textureView = new TextureView(activity);
        textureView.addOnLayoutChangeListener(new SurfaceLayoutListener(this));
        overlayLayout.addView(textureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup targetView = (ViewGroup)activity.getWindow().getDecorView();

        targetView.addView(overlayLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        currentPlayer().pipSurfaceAttached = true;

        TextureView textureRefView = textureView;

        PlaybackEngineImpl videoPlayer = (PlaybackEngineImpl)currentPlayer().engine;
        videoPlayer.verifyApplicationThread();

        if (textureRefView == null) {
            videoPlayer.verifyApplicationThread();
            videoPlayer.removeSurfaceCallbacks();

            videoPlayer.setVideoOutputInternal(null);
            videoPlayer.maybeNotifySurfaceSizeChanged(0, 0);
            return;
        }
        videoPlayer.removeSurfaceCallbacks();

        videoPlayer.videoTextureView = textureRefView;

        // A SurfaceTextureListener that is already present is replaced by the engine's own, with a
        // warning in the log.
        if (textureRefView.getSurfaceTextureListener() != null) {
            PlayerLog.warn("ExoPlayerImpl", "Replacing existing SurfaceTextureListener.");
        }

        textureRefView.setSurfaceTextureListener(videoPlayer.componentListener);
        if (textureRefView.isAvailable()) {
            surfaceTexture = textureRefView.getSurfaceTexture();
        } else {
            surfaceTexture = null;
        }

        // With no texture available yet, the video output and the surface size stay cleared.
        if (surfaceTexture == null) {
            videoPlayer.setVideoOutputInternal(null);
            videoPlayer.maybeNotifySurfaceSizeChanged(0, 0);
            return;
        }

        Surface newSurface = new Surface(surfaceTexture);
        videoPlayer.setVideoOutputInternal(newSurface);
        videoPlayer.ownedSurface = newSurface;

        int vw = textureRefView.getWidth();
        int vh = textureRefView.getHeight();
        videoPlayer.maybeNotifySurfaceSizeChanged(vw, vh);
    }

    /**
     * PiP needs API 26 or later and the PICTURE_IN_PICTURE system feature.
     */
    public final boolean isPipSupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? false : appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    /**
     * playerId here is the parameter, which shadows the field. The final check compares it with
     * this.playerId, so the session is released only when the owner is disposed.
     */
    public final void disposePlayer(long playerId) {
        PlayerEntry entry = (PlayerEntry)players.remove(Long.valueOf(playerId));
        if (entry != null) {
            entry.release();
        }

        BufferConfig bufferConfig = playerRegistry.owner.getPlayer(playerId).bufferConfig;

        if (bufferConfig != null) {
            // Removes the buffer config's listener before the owner disposes the player.
            bufferConfig.listener = null;
        }

        sourceRevisions.remove(Long.valueOf(playerId));
        firstFrameRevisions.remove(Long.valueOf(playerId));

        if (playerId == this.playerId) {
            releaseSession();
        }
    }

    /**
     * Does nothing without a session. Metadata is replaced only when a title is given: subtitle
     * becomes the artist ("" when absent), and durationMs falls back to the player's duration with
     * negatives raised to 0. Playback state is published every time.
     */
    public final void updateMetadata(Map metaMap) {
        if (mediaSession == null) {
            return;
        }
        if (metaMap.containsKey("title")) {
            String subtitle = metaMap.containsKey("subtitle") ? String.valueOf(metaMap.get("subtitle")) : "";

            MediaMetadata metadata = new MediaMetadata.Builder()
                    .putString(MediaMetadata.METADATA_KEY_TITLE, String.valueOf(metaMap.get("title")))
                    .putString(MediaMetadata.METADATA_KEY_ARTIST, subtitle)
                    .putLong(MediaMetadata.METADATA_KEY_DURATION, longArg(metaMap, "durationMs", Math.max(0L, ((PlaybackEngineImpl)currentPlayer().engine).getDuration())))
                    .build();

            mediaSession.setMetadata(metadata);
        }

        publishPlaybackState();
    }

    public final void applyOptions(Map optionsMap) {
        if (optionsMap.get("forwardBufferSeconds") instanceof Number) {
            double forwardBufferValue = ((Number)optionsMap.get("forwardBufferSeconds")).doubleValue();

            BufferConfig bufferConfig = currentPlayer().bufferConfig;
            if (bufferConfig != null) {
                if (Double.isFinite(forwardBufferValue)) {
                    double maxSeconds = 30.0;
                    double minSeconds = 5.0;

                    // Clamps to 5–30 seconds, then converts to microseconds: 2 gives 5,000,000,
                    // 12.5 gives 12,500,000 and 45 gives 30,000,000. NaN and infinities leave the
                    // setting as it was.
                    double targetSeconds = Math.min(maxSeconds, Math.max(minSeconds, forwardBufferValue));
                    long maxBufferUs = (long) (targetSeconds * 1_000_000.0);

                    bufferConfig.forwardBufferUs = maxBufferUs;
                }
            }
        }

        if (optionsMap.containsKey("backgroundAudio")) {
            backgroundAudio = Boolean.TRUE.equals(optionsMap.get("backgroundAudio"));
        }

        if (optionsMap.containsKey("autoPip")) {
            autoPip = Boolean.TRUE.equals(optionsMap.get("autoPip"));
        }

        // Each flag changes only when its key is present.
        if (optionsMap.containsKey("nextEnabled")) {
            nextEnabled = Boolean.TRUE.equals(optionsMap.get("nextEnabled"));
        }

        if (optionsMap.containsKey("previousEnabled")) {
            previousEnabled = Boolean.TRUE.equals(optionsMap.get("previousEnabled"));
        }

        // When the key is absent the current value is kept, so nothing is rescheduled.
        long expirationTimestamp = optionsMap.containsKey("expiresAtMs")
                ? longArg(optionsMap, "expiresAtMs", 0L)
                : expiresAtMs;

        // A new value cancels both pending callbacks. Only a positive value schedules new ones,
        // and those carry the current owner's id, so 0 simply cancels.
        if (expirationTimestamp != expiresAtMs) {
            expiresAtMs = expirationTimestamp;

            if (expiryTimerFirst != null) {
                mainHandler.removeCallbacks(expiryTimerFirst);
            }

            if (expiryTimerSecond != null) {
                mainHandler.removeCallbacks(expiryTimerSecond);
            }

            long expiry = expiresAtMs;
            if (expiry > 0L) {
                long ownerId = playerId;
                expiryTimerFirst = new ExpiryCallback(this, ownerId, expiry, 0);
                expiryTimerSecond = new ExpiryCallback(this, ownerId, expiry, 1);

                // the first callback fires ahead of expiry (at most 30 s early), the second at expiry
                long timeLeft = Math.max(0L, expiry - System.currentTimeMillis());
                // The lead time is half the time left, but at most 30 s. With 100 s left, the
                // first callback runs at 70 s and the second at 100 s. With 20 s left they run at
                // 10 s and 20 s, and a time already past runs both at once.
                long leadTime = Math.min(30000L, timeLeft / 2L);
                mainHandler.postDelayed(expiryTimerFirst, Math.max(0L, timeLeft - leadTime));

                mainHandler.postDelayed(expiryTimerSecond, Math.max(0L, expiry - System.currentTimeMillis()));
            }
        }
    }

    /**
     * Does nothing without PiP support or an activity. The ratio is width/height of the video, or
     * 0.5625 (9:16) before a size is known. It is clamped between 2.39 and its reciprocal,
     * 0.41841003, and then sent as thousandths.
     */
    public final void updatePipParams() {
        if (isPipSupported() && activity != null) {
            PlaybackEngineImpl videoPlayer = (PlaybackEngineImpl)currentPlayer().engine;
            videoPlayer.verifyApplicationThread();

            VideoDimensions videoSize = videoPlayer.videoSize;

            int heightVal = videoSize.height;
            float aspectRatio = 0.56250f;
            if (heightVal > 0) {
                aspectRatio = ((float)videoSize.width) / heightVal;
            }

            float maxAspectRatio = 2.39f;
            aspectRatio = Math.max(0.41841003f, Math.min(maxAspectRatio, aspectRatio));

            // 1080x1920 gives 562.5, which rounds to 563/1000. 1920x1080 gives 1778/1000, and a
            // 3:1 video is clamped to 2390/1000.
            PictureInPictureParams.Builder builder = PipParamsFactory.newBuilder()
                    .setAspectRatio(new Rational(Math.round(aspectRatio * 1000f), 1000));

            // On API 31 and later, automatic entry into PiP follows autoPip.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                AutoEnterCompat.wrap(builder.setAutoEnterEnabled(autoPip));
            }

            pipParams = builder.build();
            activity.setPictureInPictureParams(this.pipParams);
        }
    }
}
