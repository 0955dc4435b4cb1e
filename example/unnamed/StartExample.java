/*
 * Drives the app's plug-in start against a scripted Dart side under Robolectric. run builds the
 * activity and engine parts, then wraps the messenger so every outgoing message is printed and,
 * where @reply set an answer for its channel, answered at once. It then builds AppStart over them.
 * Each script line is expanded, printed, dispatched by step and followed by settle, which waits
 * for background work and prints the host's side effects. @serve starts local HTTP servers that
 * live until run ends; fromJson and show translate between script JSON and channel values and
 * print them in a stable form.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The example host: under Robolectric it builds the activity and the engine stand-in, runs the
 * start, then plays the Dart side from the file named by the system property "calls" (format in
 * README, "## Start"), printing each reply, each message sent to Dart and the host's own effects.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartExample.MediaScanShadow.class)
public class StartExample {
    /** The media scanner as a device runs it: each file is indexed and the listener told its uri. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanShadow {
        @Implementation
        protected static void scanFile(android.content.Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener listener) {
            // Every path is answered synchronously, inside scanFile, with a file uri built from
            // the path itself; the mime types are ignored, and a null listener makes the call do
            // nothing.
            for (String path : paths) if (listener != null) listener.onScanCompleted(path, Uri.fromFile(new File(path)));
        }
    }

    ActivityController<MainActivity> controller;
    MainActivity activity;
    AppStart start;
    WebView webView;
    /**
     * Canned answers keyed by channel name; once set, an answer is reused for every later send on
     * that channel, and such a send never reaches the messenger's own send.
     */
    final Map<String, Object> dartReplies = new HashMap<>();
    /**
     * Threads alive once setup is done; settle counts only "Thread-" threads outside this set as
     * pending work.
     */
    Set<Thread> baseline;
    /**
     * How many ShadowLog entries have already been printed, so each settle prints only the new
     * ones.
     */
    int logsShown;
    /**
     * The last permission request already printed, compared by identity so one request is reported
     * once.
     */
    Object lastPermissions;
    /** The @serve servers, their threads, the requests they are answering, the last one's origin. */
    final List<HttpServer> servers = new ArrayList<>();
    final ExecutorService serverThreads = Executors.newCachedThreadPool();
    /**
     * Requests currently inside a handler; settle keeps waiting while this is above zero.
     */
    final AtomicInteger serving = new AtomicInteger();
    String server = "";

    @Test
    public void run() throws Exception {
        // Clearing here lets logsShown, which starts at zero, line up with the first entry this
        // run logs.
        ShadowLog.clear();
        // The device offers picture-in-picture.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.software.picture_in_picture", true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Outgoing messages take this override, so every message bound for Dart is printed before
        // being answered or passed on.
        DartMessenger messenger = new DartMessenger() {
            @Override
            public void send(String channel, Object message, ValueConsumer reply) {
                System.out.println("to dart " + channel + ": " + show(message));
                Object answer = dartReplies.get(channel);
                // With no canned answer the message goes to DartMessenger's own send; with one,
                // the reply callback gets it synchronously, and a null callback drops it.
                if (answer == null) super.send(channel, message, reply); else if (reply != null) reply.accept(answer);
            }
        };
        EngineComponents engine = new EngineComponents(activity.getApplicationContext(), new EngineHost(), messenger,
                new FlutterRenderer(), new ViewRegistry(), new AssetLookup());
        // AppStart adds itself to activity.listener, which is how the activity's results and
        // picture-in-picture changes reach it.
        start = new AppStart(engine, new ActivityHolder(activity, new BinaryMessengerProxyApi(messenger), activity.listener));
        // This must follow AppStart's construction, since AppStart replaces keyEvents; the wrapper
        // prints Dart's handled answer and then passes it to the original callback.
        BiConsumer<KeyEvent, HandledCallback> keys = activity.keyEvents;
        activity.keyEvents = (event, done) -> keys.accept(event, handled -> {
            System.out.println("key handled: " + handled);
            done.onKeyEventHandled(handled);
        });
        // Taken after all setup, so threads started by the activity and engine are not mistaken
        // for script work.
        baseline = Thread.getAllStackTraces().keySet();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // ${now+<ms>}: wall-clock time that far ahead (expiry times are wall-clock ms).
            line = Pattern.compile("\\$\\{now\\+(\\d+)}").matcher(line.trim().replace("${server}", server))
                    .replaceAll(m -> String.valueOf(System.currentTimeMillis() + Long.parseLong(m.group(1))));
            // Expansion runs before the blank and comment check; for example "${now+5000}" becomes
            // the current wall-clock ms plus 5000.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println(">> " + line);
            // At most three parts, so a JSON argument with spaces stays whole: "@send ch {\"a\":
            // 1}" gives "@send", "ch" and "{\"a\": 1}".
            step(messenger, line.split("\\s+", 3));
            settle();
        }
        // Servers stop with no delay, and shutdownNow then interrupts any handler threads still in
        // the pool.
        servers.forEach(http -> http.stop(0));
        serverThreads.shutdownNow();
    }

    void step(DartMessenger messenger, String[] p) throws Exception {
        // Null when the line has only two words; the cases that split arg expect a third word.
        String arg = p.length > 2 ? p[2] : null;
        switch (p[0]) {
            case "@send":
                // The message arrives as if Dart had sent it; its reply is printed with "<<" and
                // the channel.
                messenger.sendFromDart(p[1], fromJson(parse(arg)), reply -> System.out.println("<< " + p[1] + ": " + show(reply)));
                return;
            case "@reply":
                Object json = parse(arg);
                // A JSON object is stored unconverted and reaches the reply callback as a
                // JSONObject, which show prints as JSON text; other values become Map, List, Long
                // and so on.
                dartReplies.put(p[1], json instanceof JSONObject ? json : fromJson(json));
                return;
            case "@advance":
                // Moves the main looper's clock forward by that many ms, running every task that
                // falls due.
                ShadowLooper.idleMainLooper(Long.parseLong(p[1]), TimeUnit.MILLISECONDS);
                return;
            case "@sdk":
                // SDK_INT stays overwritten for the rest of the run, so version checks such as
                // those in AudioFocusHandler take the chosen branch.
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Integer.parseInt(p[1]));
                return;
            case "@activityResult": {
                // "@activityResult 14742 -1 png:10x10" splits into the result code -1 and a uri
                // for a new 10x10 PNG; without the uri part, data is null.
                String[] rest = arg.split("\\s+", 2);
                Intent data = rest.length > 1 ? new Intent().setData(uri(rest[1])) : null;
                activity.onActivityResult(Integer.parseInt(p[1]), Integer.parseInt(rest[0]), data);
                return;
            }
            case "@permission":
                // Any word other than "granted" is delivered as a denial.
                answerPermission(activity, Integer.parseInt(p[1]), "granted".equals(arg));
                return;
            case "@pip":
                // Closing the window stops the activity first; expanding it does not.
                if ("close".equals(p[1])) controller.pause().stop();
                // Only "on" means entering; "close" and any other word mean leaving the window.
                activity.onPictureInPictureModeChanged("on".equals(p[1]), new Configuration());
                return;
            case "@layout": {
                View decor = activity.getWindow().getDecorView();
                String[] size = arg.split("\\s+");
                // The first argument is the width and the next word the height; "@layout 1080 1920
                // 1280x720" also sets the decoder's video size to 1280x720 before layout.
                int w = Integer.parseInt(p[1]), h = Integer.parseInt(size[0]);
                if (size.length > 1) { // the decoder's video size, which the plain engine can't learn
                    String[] v = size[1].split("x");
                    ((PlaybackEngineImpl) start.playback.currentPlayer().engine).videoSize =
                            new VideoDimensions(Integer.parseInt(v[0]), Integer.parseInt(v[1]), 1f);
                }
                // Exact specs make the views see exactly w by h, so the video transform printed
                // next follows from these numbers alone.
                decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, w, h);
                if (start.playback.textureView != null) System.out.println("host: video transform " + start.playback.textureView.getTransform(null).toShortString());
                return;
            }
            case "@key":
                activity.dispatchKeyEvent(new KeyEvent("up".equals(arg) ? KeyEvent.ACTION_UP : KeyEvent.ACTION_DOWN, Integer.parseInt(p[1])));
                return;
            case "@session": {
                // A fresh SessionCallback is built for each line, always over the same playback
                // plug-in.
                MediaSession.Callback session = new SessionCallback(start.playback);
                switch (p[1]) {
                    case "play": session.onPlay(); break;
                    case "pause": session.onPause(); break;
                    case "next": session.onSkipToNext(); break;
                    case "previous": session.onSkipToPrevious(); break;
                    case "stop": session.onStop(); break;
                    // Any other word is taken as a seek, with the position parsed from the third
                    // word.
                    default: session.onSeekTo(Long.parseLong(arg));
                }
                return;
            }
            case "@serve":
                // With no mode the server takes the default Range behaviour.
                serve(Integer.parseInt(p[1]), arg == null ? "" : arg);
                return;
            case "@webview":
                webview(Long.parseLong(p[1]), arg.split("\\s+", 2));
                return;
            default:
                // Any other command is a method call: the first word is the channel, the second
                // the method, and the optional third word the JSON arguments, or null.
                String label = p[0] + " " + p[1];
                messenger.sendFromDart(p[0], new PlatformCall(p[1], arg == null ? null : fromJson(parse(arg))),
                        reply -> System.out.println("<< " + label + ": " + show(reply)));
        }
    }

    /** Serves size bytes at any .ts path: Range with 206 (default), a plain 200 (norange), the window from 524288 cut once (drop). */
    void serve(int size, String mode) throws Exception {
        // Seeding with the size makes a given size yield the same bytes on every run, so printed
        // output stays comparable.
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        AtomicBoolean dropped = new AtomicBoolean();
        // Port 0 lets the system pick a free port; the real one is read back once the server has
        // started.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", x -> {
            // Counted first and uncounted in finally, so settle waits even for a request whose
            // handler throws.
            serving.incrementAndGet();
            try {
                String range = x.getRequestHeaders().getFirst("Range");
                System.out.println("server: " + x.getRequestMethod() + " " + x.getRequestURI() + " " + (range == null ? "-" : range));
                if (x.getRequestMethod().equals("HEAD")) {
                    // A length of -1 sends no body, so HEAD gets only the headers.
                    x.sendResponseHeaders(200, -1);
                } else if (!x.getRequestURI().getPath().endsWith(".ts")) {
                    x.sendResponseHeaders(404, -1);
                } else if (range == null || mode.equals("norange")) {
                    x.sendResponseHeaders(200, size);
                    x.getResponseBody().write(data);
                } else {
                    // Dropping the first six characters removes "bytes="; "bytes=100-199" gives
                    // s=100, e=199, while "bytes=100-" runs to size-1, and any end past the data
                    // is capped at size-1.
                    String[] se = range.substring(6).split("-");
                    int s = Integer.parseInt(se[0]), e = se.length > 1 ? Math.min(size - 1, Integer.parseInt(se[1])) : size - 1;
                    x.getResponseHeaders().set("Content-Range", "bytes " + s + "-" + e + "/" + size);
                    // The full window length is announced even when the body is later cut short.
                    x.sendResponseHeaders(206, e - s + 1);
                    // compareAndSet lets only the first matching request be cut; for a window of
                    // 524288 to 1048575 it writes 262144 of the 524288 bytes announced.
                    boolean cut = mode.equals("drop") && s == 524288 && dropped.compareAndSet(false, true);
                    x.getResponseBody().write(data, s, cut ? (e - s + 1) / 2 : e - s + 1);
                }
            } finally {
                x.close(); // short of the announced length, this drops the connection
                serving.decrementAndGet();
            }
        });
        http.setExecutor(serverThreads);
        http.start();
        servers.add(http);
        // Each @serve replaces this, so ${server} always names the newest server.
        server = "http://127.0.0.1:" + http.getAddress().getPort();
        System.out.println("host: serving " + size + " bytes at " + server);
    }

    /** The WebView calling client clientId back: visited <url>, cert, or loading <url>. */
    void webview(long clientId, String[] what) {
        // One WebView is created on first use and reused for every later callback.
        if (webView == null) webView = new WebView(activity);
        // The client is found by the id Dart gave it in the registrar's instance manager; the cast
        // fails if that id holds another type.
        WebViewClientProxy client = (WebViewClientProxy) ((InstanceManager) start.webview.instanceManager).getInstance(clientId);
        String url = what.length > 1 ? what[1] : "";
        if ("visited".equals(what[0])) {
            client.doUpdateVisitedHistory(webView, url, false);
        } else if ("cert".equals(what[0])) {
            client.onReceivedClientCertRequest(webView, new ClientCertRequest() {
                public String[] getKeyTypes() { return new String[]{"RSA"}; }
                public Principal[] getPrincipals() { return null; }
                public String getHost() { return "127.0.0.1"; }
                public int getPort() { return 443; }
                public void proceed(PrivateKey key, X509Certificate[] chain) {}
                public void ignore() {}
                public void cancel() {}
            });
        } else {
            // A main-frame GET made with a user gesture and not a redirect, for the given url.
            client.shouldOverrideUrlLoading(webView, new WebResourceRequest() {
                public Uri getUrl() { return Uri.parse(url); }
                public boolean isForMainFrame() { return true; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return true; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
            });
        }
    }

    /** Lets background work (started threads, the playback executor, the preloader, HTTP calls, @serve) finish and the main looper run. */
    void settle() throws Exception {
        // Read reflectively because the preloader keeps its executor in a static field named
        // "worker".
        ExecutorService preloader = ReflectionHelpers.getStaticField(MediaPreloader.class, "worker");
        // At most 300 rounds of waiting plus a 10 ms sleep each, so a still-busy state gives up
        // after about 3 s of sleeping.
        for (int i = 0; i < 300; i++) {
            // An empty task completing means the executor has reached it; get throws after 10 s
            // here and 60 s for the preloader, which ends the run.
            NativePlaybackPlugin.playbackExecutor.submit(() -> { }).get(10, TimeUnit.SECONDS);
            preloader.submit(() -> { }).get(60, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
            boolean busy = serving.get() > 0 || HttpSourceConfig.SHARED_CLIENT.dispatcher.runningCallsCount() > 0;
            // Unnamed threads get names starting "Thread-", which covers the new Thread(...)
            // workers AppStart starts.
            for (Thread t : Thread.getAllStackTraces().keySet()) busy |= t.isAlive() && !baseline.contains(t) && t.getName().startsWith("Thread-");
            if (!busy) break;
            Thread.sleep(10);
        }
        // A final idle runs anything the last round's work posted to the main looper before
        // effects are printed.
        ShadowLooper.idleMainLooper();
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) System.out.println("host: activity started " + started.getAction());
        while ((started = shadowOf((Application) activity.getApplicationContext()).getNextStartedService()) != null) {
            System.out.println("host: service started " + (started.getComponent() == null ? started.getAction() : started.getComponent().getClassName()));
        }
        Object permissions = shadowOf(activity).getLastRequestedPermission();
        // Identity comparison, so a new request with the same code is still printed.
        if (permissions != null && permissions != lastPermissions) {
            lastPermissions = permissions;
            System.out.println("host: permission requested " + shadowOf(activity).getLastRequestedPermission().requestCode);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            // Only warnings and errors are printed.
            if (item.type >= Log.WARN) System.out.println("log " + item.tag + ": " + item.msg);
        }
    }

    /** The system's answer to the write-permission request, delivered as the system does. */
    public static void answerPermission(Activity activity, int requestCode, boolean granted) {
        // Always answers for the write-storage permission, whichever permission was requested.
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Only a grant changes the shadow's permissions; a denial leaves an earlier grant in
        // place.
        if (granted) shadowOf((Application) activity.getApplicationContext()).grantPermissions(permission);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{granted ? 0 : -1});
        // Called reflectively because this Activity method is not public; it feeds the answer into
        // the activity's normal onRequestPermissionsResult path.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, requestCode), ReflectionHelpers.ClassParameter.from(Intent.class, answer));
    }

    /** A uri as is, "png:WxH" as a new PNG file of that size, anything else as a file path. */
    static Uri uri(String text) throws Exception {
        if (text.contains("://")) return Uri.parse(text);
        File file = new File(text);
        if (text.startsWith("png:")) {
            file = File.createTempFile("picked", ".png");
            // fromJson turns "png:WxH" into PNG bytes, written to a new temp file; any other text
            // is used as a path without checking that the file exists.
            Files.write(file.toPath(), (byte[]) fromJson(text));
        }
        return Uri.fromFile(file);
    }

    static Object parse(String text) throws Exception {
        // JSONTokener yields a JSONObject, JSONArray, String, Boolean, Number or JSONObject.NULL;
        // null text gives null.
        return text == null ? null : new JSONTokener(text).nextValue();
    }

    /** JSON to Map/List; integers as Long; "png:WxH" is a PNG of that size, "base64:..." raw bytes. */
    static Object fromJson(Object v) {
        if (v instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            // The keys iterator is adapted to an Iterable through a method reference so it fits a
            // for-each loop.
            for (String key : (Iterable<String>) ((JSONObject) v)::keys) map.put(key, fromJson(((JSONObject) v).opt(key)));
            return map;
        }
        if (v instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) v).length(); i++) list.add(fromJson(((JSONArray) v).opt(i)));
            return list;
        }
        // JSON null becomes Java null, both at top level and inside maps and lists.
        if (v == JSONObject.NULL) return null;
        // Integers are widened to Long, numbers too large for int already arrive as Long, and
        // decimals stay Double.
        if (v instanceof Integer) return ((Integer) v).longValue();
        if (v instanceof String && ((String) v).startsWith("png:")) {
            // "png:4x3" gives a width of 4 and a height of 3.
            String[] size = ((String) v).substring(4).split("x");
            return png(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        }
        // Flag 0 is Base64.DEFAULT.
        if (v instanceof String && ((String) v).startsWith("base64:")) return Base64.decode(((String) v).substring(7), 0);
        return v;
    }

    public static byte[] png(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A freshly created bitmap compressed to PNG, so its size in bytes depends only on w and
        // h.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    String show(Object v) {
        // A JSONObject, as stored by @reply, prints as its JSON text.
        if (v == null || v instanceof Number || v instanceof Boolean || v instanceof JSONObject) return String.valueOf(v);
        // Strings are quoted with backslashes and quotes escaped, so printed output reads
        // unambiguously.
        if (v instanceof String) return "\"" + ((String) v).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        if (v instanceof byte[]) return "<" + ((byte[]) v).length + " bytes>";
        if (v instanceof PlatformCall) return ((PlatformCall) v).method + " " + show(((PlatformCall) v).arguments);
        StringBuilder text = new StringBuilder();
        if (v instanceof Map) {
            // A TreeMap sorts the keys, so the order does not depend on HashMap iteration; the
            // keys must be mutually comparable.
            for (Map.Entry<?, ?> en : new TreeMap<Object, Object>((Map) v).entrySet()) {
                text.append(text.length() == 0 ? "{" : ", ").append(en.getKey()).append(": ").append(show(en.getValue()));
            }
            return text.length() == 0 ? "{}" : text.append("}").toString();
        }
        if (v instanceof List) {
            for (Object item : (List) v) text.append(text.length() == 0 ? "[" : ", ").append(show(item));
            return text.length() == 0 ? "[]" : text.append("]").toString();
        }
        // Objects that the webview instance manager knows are shown as "#" and their id, matching
        // what Dart sees.
        Long id = start == null ? null : ((InstanceManager) start.webview.instanceManager).getIdentifier(v);
        if (id != null) return "#" + id;
        Class<?> c = v.getClass();
        // An anonymous class prints as its first interface or superclass, so the anonymous
        // ClientCertRequest above would show as "ClientCertRequest".
        if (c.isAnonymousClass()) c = c.getInterfaces().length > 0 ? c.getInterfaces()[0] : c.getSuperclass();
        return c.getSimpleName();
    }
}
