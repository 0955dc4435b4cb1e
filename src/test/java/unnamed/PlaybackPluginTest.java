/*
 * Robolectric tests that build the app start around a MainActivity and a shared DartMessenger,
 * then drive the playback plug-in by sending method calls on its channel as Dart would and
 * checking the replies, the event stream and the engine and media-session state. setUp gives each
 * test a fresh activity and start and subscribes to the events channel, so every map the plug-in
 * emits lands in `events` in order. tearDown disposes every player still registered and clears the
 * preview gate, which is static and would otherwise leak into the next test. A reply is read from
 * a one-slot box: a one-element list is success, a three-element list is an error whose first
 * entry is the code, and PENDING means no reply has come yet. Timers and posted work run only when
 * a test idles the main looper.
 */
package unnamed;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.plugins.videoplayer.NativePlaybackService;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The playback plug-in as the start joins it, driven from the Dart side of the messenger. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackPluginTest {
    /**
     * PENDING is the box's "no reply yet" marker; await compares it by identity, so a reply that
     * is a different string never counts as pending.
     */
    static final String CH = "shortdrama/playback_native", EV = CH + "/events", PENDING = "pending";
    static final String URL = "https://media.test/v/1.m3u8";
    final DartMessenger messenger = new DartMessenger();
    /**
     * Every map received on the events channel, in arrival order; tests clear it to look only at
     * what a later step emits.
     */
    final List<Map> events = new ArrayList<>();
    Application app;
    MainActivity activity;
    NativePlaybackPlugin plugin;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Engine side and activity side are built on the same messenger, so the channel handlers
        // the start registers are the ones sendFromDart reaches.
        AppStart start = new AppStart(new EngineComponents(app, new EngineHost(), messenger, new FlutterRenderer(), new ViewRegistry(), new AssetLookup()),
                new ActivityHolder(activity, new BinaryMessengerProxyApi(messenger), activity.listener));
        plugin = start.playback;
        // The Dart-side handler is installed before "listen" is sent, because events emitted while
        // nobody listens are dropped rather than queued.
        messenger.setDartHandler(EV, (message, reply) -> events.add((Map) message));
        messenger.sendFromDart(EV, new PlatformCall("listen", null), null);
    }

    @After
    public void tearDown() {
        // The key set is copied first so that dispose can change the players map while the loop
        // runs.
        for (Object id : new ArrayList<>(plugin.players.keySet())) send("dispose", "playerId", id);
        MediaPreloader.gate.previewActive = false;
    }

    /**
     * kv alternates keys and values, e.g. send("frameStatus", "playerId", 3L) sends {playerId: 3};
     * an odd count throws on kv[i + 1].
     */
    Object[] send(String method, Object... kv) {
        Map args = new HashMap();
        for (int i = 0; i < kv.length; i += 2) args.put(kv[i], kv[i + 1]);
        Object[] box = {PENDING};
        // A reply given synchronously is already in the box on return; one posted to the main
        // looper or a background thread arrives later, so callers use idle or await.
        messenger.sendFromDart(CH, new PlatformCall(method, args), reply -> box[0] = reply);
        return box;
    }

    static Object value(Object[] box) {
        // The single entry may itself be null (warmConnections answers [null]), which is not the
        // same as a null box, the not-implemented answer.
        assertTrue("reply " + box[0], box[0] instanceof List && ((List) box[0]).size() == 1);
        return ((List) box[0]).get(0);
    }

    static void assertError(String code, Object[] box) {
        // Only the code is checked; the other two entries of the error list are ignored.
        assertTrue("reply " + box[0], box[0] instanceof List && ((List) box[0]).size() == 3);
        assertEquals(code, ((List) box[0]).get(0));
    }

    Object ok(String method, Object... kv) {
        return value(send(method, kv));
    }

    Map status(long id) {
        return (Map) ok("frameStatus", "playerId", id);
    }

    long create() {
        // The header map carries a non-string value, so every player in these tests is created
        // with mixed header types and create must still answer with a Long id.
        return (Long) ok("create", "url", URL, "headers", Map.of("Referer", "https://app.test/", "Bad", 1));
    }

    /** A player made, loaded and owning system playback. */
    long owner(Object... options) {
        // Prepares and idles 200 ms so the first frame is shown before configure takes system
        // playback.
        long id = create();
        ok("prepare", "playerId", id);
        idle(200);
        // Options are key/value pairs with playerId appended, e.g. owner("nextEnabled", true)
        // sends configure with {nextEnabled: true, playerId: id}.
        Object[] kv = Arrays.copyOf(options, options.length + 2);
        kv[options.length] = "playerId";
        kv[options.length + 1] = id;
        ok("configure", kv);
        return id;
    }

    PlaybackEngineImpl engine(long id) {
        // The registry maps an id to its PlayerHandle; the cast to the implementation gives tests
        // its internal fields.
        return (PlaybackEngineImpl) ((PlayerHandle) plugin.playerRegistry.apply(id)).engine;
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that falls due, which
        // is how the tests pass timeouts and expiry times.
        ShadowLooper.idleMainLooper(ms, MILLISECONDS);
    }

    List<Object> eventValues(String key) {
        List<Object> out = new ArrayList<>();
        for (Map event : events) out.add(event.get(key));
        return out;
    }

    List<Object> commands() {
        List<Object> out = new ArrayList<>();
        for (Map event : events) if ("command".equals(event.get("event"))) out.add(event.get("command"));
        return out;
    }

    PlaybackState sessionState() {
        // The last state the session was given, read from the platform MediaSession's private
        // field.
        return ReflectionHelpers.getField(plugin.mediaSession, "mPlaybackState");
    }

    /** Records what the session hands the system's session service (Robolectric's keeps nothing). */
    Map<String, Object> recordSession() {
        Map<String, Object> calls = new HashMap<>();
        Object binder = ReflectionHelpers.getField(plugin.mediaSession, "mBinder");
        // The proxy implements the binder's interfaces, records the first argument of each call
        // under the method name (a later call of the same name overwrites it) and still forwards
        // every call to the real binder.
        ReflectionHelpers.setField(plugin.mediaSession, "mBinder", Proxy.newProxyInstance(binder.getClass().getClassLoader(),
                binder.getClass().getInterfaces(), (proxy, method, args) -> {
                    if (args != null && args.length > 0) calls.put(method.getName(), args[0]);
                    return method.invoke(binder, args);
                }));
        return calls;
    }

    void enablePip() {
        // capabilities reports pip only after this system feature is set.
        shadowOf(app.getPackageManager()).setSystemFeature("android.software.picture_in_picture", true);
    }

    @Test
    public void capabilitiesAndUnknownMethods() {
        Map caps = (Map) ok("capabilities");
        // Only pip depends on the device; the other four capabilities are always reported true
        // here.
        assertEquals(Boolean.FALSE, caps.get("pip"));
        for (String key : new String[] {"backgroundAudio", "firstFrame", "preload", "replaceSource"}) assertEquals(Boolean.TRUE, caps.get(key));
        enablePip();
        assertEquals(Boolean.TRUE, ((Map) ok("capabilities")).get("pip"));
        // Unknown methods: refused for a player not owning playback, not implemented for the owner.
        assertError("stale_player", send("bogus", "playerId", 3L));
        long id = owner();
        // For the owner an unknown method gets a null reply object, not an error list and not
        // [null].
        assertNull(send("bogus", "playerId", id)[0]);
    }

    @Test
    public void warmConnectionsPreloadAndCancel() throws Exception {
        // Port 0 lets the system choose a free port, read back for the origin.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CountDownLatch warmed = new CountDownLatch(1);
        List<String> referers = new ArrayList<>();
        server.createContext("/", exchange -> {
            // A HEAD request is what shows warmConnections reached the server; every request's
            // Referer is kept, and a GET gets a 5000-byte body.
            if ("HEAD".equals(exchange.getRequestMethod())) warmed.countDown();
            referers.add(exchange.getRequestHeaders().getFirst("Referer"));
            byte[] body = new byte[5000];
            // Length -1 tells HttpServer there is no body, which a HEAD answer must have.
            exchange.sendResponseHeaders(200, "HEAD".equals(exchange.getRequestMethod()) ? -1 : body.length);
            if (!"HEAD".equals(exchange.getRequestMethod())) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String origin = "http://127.0.0.1:" + server.getAddress().getPort();
            assertNull(ok("warmConnections", "origin", origin));
            // Warming runs in the background, so the latch waits up to 10 s instead of the reply.
            assertTrue(warmed.await(10, TimeUnit.SECONDS));
            Object[] box = send("preload", "url", origin + "/media/a.mp4", "headers", Map.of("Referer", "https://app.test/"), "maxBytes", 1000);
            await(box);
            // The server offers 5000 bytes but maxBytes is 1000, so the reply 1000 shows the
            // preload stopped at its cap.
            assertEquals(1000L, ((Number) value(box)).longValue());
            // The Referer given with the preload reaches the server.
            assertTrue(referers.contains("https://app.test/"));
            assertNull(ok("cancelPreload"));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop(0);
        }
    }

    static void await(Object[] box) throws InterruptedException {
        // Polls up to 400 times at 25 ms (about 10 s), idling the main looper each time so posted
        // replies run; if the reply never comes it returns quietly and the caller's value or
        // assertError fails.
        for (int i = 0; i < 400 && box[0] == PENDING; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void cancelPreloadWhileTheBodyIsRead() throws Exception {
        HttpStackTest.start();
        for (int round = 0; round < 6; round++) { // the close lands at a different point of the read each time
            // A preload with a 3,000,000-byte cap is canceled 250 ms in and must answer
            // preload_canceled.
            Object[] box = send("preload", "url", HttpStackTest.base + "/api/v1/app/media/playback/slow/s.ts", "maxBytes", 3000000);
            Thread.sleep(250);
            assertNull(ok("cancelPreload"));
            await(box);
            assertError("preload_canceled", box);
            // The preload that follows must still succeed with its 1000-byte cap, so a cancel
            // during a read does not stop later preloads.
            box = send("preload", "url", HttpStackTest.base + "/api/v1/app/media/playback/ok/s.ts", "maxBytes", 1000);
            await(box);
            assertEquals(1000L, ((Number) value(box)).longValue());
        }
    }

    @Test
    public void createdPlayersReportFrameStatusAndFirstFrame() {
        long id = create();
        assertNotNull(plugin.players.get(id));
        Map before = status(id);
        assertEquals(Boolean.FALSE, before.get("firstFrame"));
        assertEquals(Boolean.FALSE, before.get("buffering"));
        // prepare answers true at once and buffering is reported before the looper has run.
        assertEquals(Boolean.TRUE, ok("prepare", "playerId", id));
        assertEquals(Boolean.TRUE, status(id).get("buffering"));
        idle(200);
        Map after = status(id);
        assertEquals(Boolean.TRUE, after.get("firstFrame"));
        assertEquals(Boolean.FALSE, after.get("buffering"));
        assertEquals(Boolean.FALSE, after.get("playing"));
        // Revision 0 is the source a player is created with; replaceSource raises it.
        assertEquals(0L, after.get("sourceRevision"));
        Map pipeline = (Map) after.get("pipeline");
        assertTrue((Long) pipeline.get("registeredAtMs") > 0L);
        // The pipeline times are ordered: ready is at or after the media start.
        assertTrue((Long) pipeline.get("readyAtMs") >= (Long) pipeline.get("mediaStartedAtMs"));
        assertTrue((Long) pipeline.get("firstFrameAtMs") > 0L);
        // Events so far are exactly "initialized" then "firstFrame", and the second carries the
        // player id.
        assertEquals(Arrays.asList("initialized", "firstFrame"), eventValues("event"));
        assertEquals(id, events.get(1).get("playerId"));
        assertError("stale_player", send("frameStatus", "playerId", 99L));
        // An unknown id and a missing id are both refused as stale_player.
        assertError("stale_player", send("frameStatus"));
    }

    @Test
    public void preparePositionSeeksOnlyToNonnegativePositions() {
        long id = create();
        // A negative position and a missing one are both refused; no seek happens.
        assertError("invalid_position", send("preparePosition", "playerId", id, "positionMs", -5));
        assertError("invalid_position", send("preparePosition", "playerId", id));
        assertEquals(Boolean.TRUE, ok("preparePosition", "playerId", id, "positionMs", 3000));
        // An accepted position is reported by frameStatus before any prepare.
        assertEquals(3000L, status(id).get("positionMs"));
    }

    @Test
    public void previewGateAndDeferredMedia() {
        long id = create();
        // Preview with deferred media and decoder sets the static gate shared through
        // MediaPreloader.
        assertNull(ok("setPreviewOnly", "playerId", id, "preview", true, "deferMedia", true, "deferDecoder", true));
        assertTrue(MediaPreloader.gate.previewActive);
        ok("prepare", "playerId", id);
        idle(200);
        // With media deferred, the engine reports state 1 after prepare and 200 ms.
        assertEquals(1, engine(id).getPlaybackState());
        assertNull(ok("setPreviewOnly", "playerId", id, "preview", false));
        assertFalse(MediaPreloader.gate.previewActive);
        idle(200);
        // Turning preview off clears the gate and lets the deferred media load to a first frame.
        assertEquals(Boolean.TRUE, status(id).get("firstFrame"));
    }

    @Test
    public void audioFocusLostUntilTheUserResumes() {
        long id = owner();
        ((PlayerHandle) plugin.playerRegistry.apply(id)).audioFocus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        new SessionCallback(plugin).onPlay();
        assertEquals(Boolean.FALSE, status(id).get("playing"));
        // Only after resumeAudioFocusByUser does a session play start playing again.
        assertNull(ok("resumeAudioFocusByUser", "playerId", id));
        new SessionCallback(plugin).onPlay();
        assertEquals(Boolean.TRUE, status(id).get("playing"));
        assertError("stale_player", send("resumeAudioFocusByUser", "playerId", 42L));
    }

    @Test
    public void configureTakesSystemPlaybackWithSessionServiceAndOptions() {
        enablePip();
        long id = create();
        // Revision 5 does not match the player's 0, so configure is refused before it takes
        // playback.
        assertError("stale_source", send("configure", "playerId", id, "sourceRevision", 5L));
        ok("prepare", "playerId", id);
        idle(200);
        events.clear();
        Map reply = (Map) ok("configure", "playerId", id, "title", "Episode 1", "subtitle", "Drama", "durationMs", 60000,
                "backgroundAudio", true, "forwardBufferSeconds", 45, "autoPip", true);
        assertEquals(Boolean.TRUE, reply.get("pipSupported"));
        assertEquals(id, plugin.playerId);
        // The first frame already shown is announced again.
        assertEquals(Arrays.asList("firstFrame"), eventValues("event"));
        assertTrue(plugin.mediaSession.isActive());
        assertEquals(PlaybackState.STATE_PAUSED, sessionState().getState());
        assertEquals(30_000_000L, ((PlayerHandle) plugin.playerRegistry.apply(id)).bufferConfig.forwardBufferUs);
        assertEquals(30_000L, status(id).get("bufferedPositionMs"));
        assertEquals(563, plugin.pipParams.getAspectRatio().getNumerator());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NativePlaybackService.class.getName(), started.getComponent().getClassName());
        // updateState: new metadata, which the service's notification shows; background audio off
        // stops the service.
        Map<String, Object> calls = recordSession();
        assertNull(ok("updateState", "playerId", id, "title", "Episode 2", "subtitle", "Drama"));
        MediaMetadata metadata = (MediaMetadata) calls.get("setMetadata");
        assertEquals("Episode 2", metadata.getString(MediaMetadata.METADATA_KEY_TITLE));
        // The duration is 0 because this call gave no durationMs; the 60000 from configure is not
        // carried into the new metadata.
        assertEquals(0L, metadata.getLong(MediaMetadata.METADATA_KEY_DURATION));
        assertEquals(PlaybackState.STATE_PAUSED, ((PlaybackState) calls.get("setPlaybackState")).getState());
        // Robolectric's controller keeps nothing, so the recorded metadata is set on it by hand
        // for the service to read.
        shadowOf(plugin.mediaSession.getController()).setMetadata(metadata);
        NativePlaybackService service = Robolectric.buildService(NativePlaybackService.class).create().startCommand(0, 1).get();
        // The service's foreground notification takes its title from the controller's metadata,
        // and the started service is kept in the static runningService.
        assertEquals("Episode 2", shadowOf(service).getLastForegroundNotification().extras.getString("android.title"));
        assertSame(service, NativePlaybackService.runningService);
        // Turning background audio off stops the service that configure started.
        assertNull(ok("updateState", "playerId", id, "backgroundAudio", false));
        assertEquals(NativePlaybackService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void replaceSourceAnswersWhenTheNewSourceIsReady() {
        long id = owner();
        events.clear();
        Object[] first = send("replaceSource", "playerId", id, "url", "https://media.test/v/2.m3u8", "positionMs", 5000,
                "rate", 1.5, "play", true, "sourceRevision", 1L);
        // The reply is held until the new source is ready; meanwhile a second replaceSource is
        // refused as source_busy.
        assertEquals(PENDING, first[0]);
        assertError("source_busy", send("replaceSource", "playerId", id, "url", URL));
        idle(200);
        // Once the new source has a frame, the held reply arrives as [null].
        assertNull(value(first));
        Map status = status(id);
        assertEquals(1L, status.get("sourceRevision"));
        assertEquals(Boolean.TRUE, status.get("firstFrame"));
        assertEquals(Boolean.TRUE, status.get("playing"));
        // Playback resumes at or after the requested 5000 ms, at rate 1.5, on the new source.
        assertTrue((Long) status.get("positionMs") >= 5000L);
        assertEquals(1.5f, engine(id).playbackInfo.playbackParameters.speed, 0f);
        // URL.replace("1", "2") turns ".../v/1.m3u8" into ".../v/2.m3u8"; the host has no "1" to
        // change.
        assertEquals(URL.replace("1", "2"), engine(id).currentMediaItem().uri.toString());
        Map firstFrame = events.get(eventValues("event").indexOf("firstFrame"));
        // The firstFrame event after a replace carries the new revision 1.
        assertEquals(1L, firstFrame.get("sourceRevision"));
        // Revision 0 is now behind the player's 1 and is refused; id + 1 names no player.
        assertError("stale_source", send("replaceSource", "playerId", id, "url", URL, "sourceRevision", 0L));
        assertError("stale_player", send("replaceSource", "playerId", id + 1, "url", URL));
    }

    @Test
    public void replaceSourceTimesOutOrIsReleased() {
        long id = owner();
        int listeners = engine(id).listeners.size();
        Object[] rejected = send("replaceSource", "playerId", id, "url", URL, "rate", 0);
        // Rate 0 is refused at once, and no listener is left on the engine.
        assertError("native_playback", rejected);
        assertEquals(listeners, engine(id).listeners.size());
        // A source that never loads leaves the reply pending and a listener registered on the
        // plug-in.
        Object[] stuck = send("replaceSource", "playerId", id, "url", "unsupported://nowhere");
        Object listener = plugin.playbackListener;
        idle(14_000);
        assertEquals(PENDING, stuck[0]);
        idle(1_500);
        // No answer at 14 s but source_timeout by 15.5 s, so the timeout falls in that window; the
        // listener is then removed from the engine and the plug-in.
        assertError("source_timeout", stuck);
        assertFalse(engine(id).listeners.contains(listener));
        assertNull(plugin.playbackListener);
        Object[] released = send("replaceSource", "playerId", id, "url", URL);
        assertNull(ok("release", "playerId", id));
        // Release answers a pending replace with source_released and gives up ownership (playerId
        // -1).
        assertError("source_released", released);
        assertEquals(-1L, plugin.playerId);
        // The earlier rejection is not changed by the release.
        assertError("native_playback", rejected);
        idle(20_000);
        // A box would be overwritten by a second answer, so after 20 s more no timeout has
        // answered the released replace again.
        assertError("source_released", released);
    }

    @Test
    public void pictureInPictureOverlayTransformAndReturn() {
        enablePip();
        long id = owner();
        // A 1920 × 1080 video is set so the transform below has a known aspect.
        engine(id).videoSize = new VideoDimensions(1920, 1080, 1f);
        assertEquals(Boolean.TRUE, ok("enterPip", "playerId", id));
        assertTrue(((PlayerHandle) plugin.playerRegistry.apply(id)).pipSurfaceAttached);
        // enterPip attaches the plug-in's TextureView as the engine's video view.
        assertSame(plugin.textureView, engine(id).videoTextureView);
        plugin.textureView.layout(0, 0, 1080, 1920);
        float[] values = new float[9];
        plugin.textureView.getTransform(new Matrix()).getValues(values);
        // In a 1080 × 1920 view the video fills the width, so its height is 1080 / (1920 / 1080) =
        // 607.5 px and the y scale 607.5 / 1920 ≈ 0.316.
        assertEquals(1080f / (1920f / 1080f) / 1920f, values[Matrix.MSCALE_Y], 1e-4f);
        activity.onPictureInPictureModeChanged(true, new Configuration());
        // Entering picture-in-picture marks a restore as pending.
        assertTrue(plugin.pendingRestore);
        assertEquals(Boolean.TRUE, ok("exitPip", "playerId", id));
        // exitPip starts an activity of the app's own package to bring it back.
        assertEquals(app.getPackageName(), shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // Back to full screen: the overlay goes and Dart is told to restore.
        activity.onPictureInPictureModeChanged(false, new Configuration());
        assertNull(plugin.textureView);
        assertEquals(Arrays.asList("restore"), commands());
        // The window closed instead: the session closes.
        ok("enterPip", "playerId", id);
        activity.onPictureInPictureModeChanged(true, new Configuration());
        // With the activity stopped, leaving picture-in-picture means the window was closed, so
        // "close" follows and ownership ends.
        activity.stopped = true;
        activity.onPictureInPictureModeChanged(false, new Configuration());
        assertEquals(Arrays.asList("restore", "close"), commands());
        assertEquals(-1L, plugin.playerId);
    }

    @Test
    public void releaseAndDispose() {
        long id = owner();
        assertNull(ok("release", "playerId", id));
        assertEquals(-1L, plugin.playerId);
        // Release drops ownership and the media session, but the player still answers frameStatus.
        assertNull(plugin.mediaSession);
        assertNotNull(status(id));
        long other = owner();
        assertNull(ok("dispose", "playerId", other));
        assertEquals(-1L, plugin.playerId);
        // dispose removes the player outright: frameStatus, a second dispose and the registry all
        // no longer find it, while the first player still answers.
        assertError("stale_player", send("frameStatus", "playerId", other));
        assertError("stale_player", send("dispose", "playerId", other));
        assertNull(plugin.playerRegistry.apply(other));
        assertNotNull(status(id));
    }

    @Test
    public void sessionTransportControlsBecomeCommands() {
        long id = owner("nextEnabled", true);
        SessionCallback controls = new SessionCallback(plugin);
        // A session play also sets the session state to playing.
        controls.onPlay();
        assertEquals(PlaybackState.STATE_PLAYING, sessionState().getState());
        controls.onPause();
        controls.onSeekTo(7000);
        controls.onSkipToNext();
        controls.onSkipToPrevious();
        controls.onStop();
        // Each transport control turns into one "command" event, in the order called.
        assertEquals(Arrays.asList("play", "pause", "seek", "next", "previous", "stop"), commands());
        // The seek is fourth from last (seek, next, previous, stop) and carries 7000 ms, which the
        // player's position also shows.
        assertEquals(7000L, events.get(events.size() - 4).get("positionMs"));
        assertEquals(7000L, status(id).get("positionMs"));
        assertEquals(0x327L, sessionState().getActions());
    }

    @Test
    public void expiryTimersWarnThenExpire() {
        // Expiry is set 100 s ahead of now.
        long id = owner("expiresAtMs", System.currentTimeMillis() + 100_000L);
        events.clear();
        idle(69_000);
        // Nothing is emitted by 69 s; "expiring" comes by 71 s, and "expired" by 101 s with the
        // player's id.
        assertTrue(events.isEmpty());
        idle(2_000);
        assertEquals(Arrays.asList("expiring"), eventValues("event"));
        idle(30_000);
        assertEquals(Arrays.asList("expiring", "expired"), eventValues("event"));
        assertEquals(id, events.get(1).get("playerId"));
    }

    @Test
    public void eventsAreDroppedWhileNobodyListens() {
        long id = create();
        // "cancel" stops delivery; what is emitted until the next "listen" is lost.
        messenger.sendFromDart(EV, new PlatformCall("cancel", null), null);
        ok("prepare", "playerId", id);
        idle(200);
        assertTrue(events.isEmpty());
        messenger.sendFromDart(EV, new PlatformCall("listen", null), null);
        ok("configure", "playerId", id);
        // After listening again, configure re-announces the first frame, and that is the only
        // event.
        assertEquals(Arrays.asList("firstFrame"), eventValues("event"));
    }
}
