/*
 * Exercises the media HTTP stack end to end against an in-process HttpServer that serves one fixed
 * random payload. Range requests can be given a fault chosen by a path segment, and every request
 * is logged so that assertions count what actually went over the wire. start creates the server
 * once for both nested suites; get, readAll, count and failure keep the tests short. Plain runs
 * directly under JUnit. Preload runs under Robolectric and drains the main looper while it waits
 * for method-channel answers. The log and the one-shot dropped flag are shared, so each test
 * counts path fragments that only it uses.
 */
package unnamed;

import static org.junit.Assert.*;

import android.os.Looper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The media HTTP stack against a server on 127.0.0.1, plain and (warmConnections, preload) under Robolectric. */
@RunWith(Enclosed.class)
public class HttpStackTest {
    /**
     * 3 * 524288 + 12345 = 1585209 bytes, so a windowed read splits into three full 524288-byte
     * windows and a partial fourth, 1572864-1585208, which windowsPrefetchRetryAndErrors checks.
     */
    static final byte[] DATA = new byte[3 * 524288 + 12345];
    /**
     * Synchronized because the server's handler threads append concurrently with the test thread
     * reading.
     */
    static final List<String> log = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by the first drop fault and never cleared, so the fault fires once per JVM run and the
     * retried window is served normally.
     */
    static final AtomicBoolean dropped = new AtomicBoolean();
    static String base;

    static synchronized void start() throws IOException {
        if (base != null) return;
        new Random(7).nextBytes(DATA);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", HttpStackTest::serve);
        // A cached pool lets several windows, including trickled ones, be served at the same time
        // instead of one after another.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // /api/v1/app/media/playback/<mode>/seg.ts honours Range; mode drop cuts the 2nd window once, slow trickles, bad gives it a
    // wrong total, big sends 100 bytes too many. Any other path answers 200 with everything.
    static void serve(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), query = x.getRequestURI().getRawQuery();
        String range = x.getRequestHeaders().getFirst("Range");
        // The line format is method, path, optional query, Range header, User-Agent; count matches
        // substrings such as "/ok/w.ts?relay=1 bytes=524288-1048575", so the query and the range
        // must stay adjacent.
        log.add(x.getRequestMethod() + " " + path + (query != null ? "?" + query : "") + " " + range + " " + x.getRequestHeaders().getFirst("User-Agent"));
        String[] parts = path.split("/");
        // Splitting "/api/v1/app/media/playback/ok/w.ts" gives "", api, v1, app, media, playback,
        // ok, so index 6 is the mode. Any other path counts as plain.
        String mode = parts.length > 6 && path.startsWith("/api/v1/app/media/playback/") ? parts[6] : "plain";
        OutputStream out = x.getResponseBody();
        if (x.getRequestMethod().equals("HEAD")) {
            // A length of -1 sends headers only; the warm-up HEAD in Preload is counted through
            // this branch.
            x.sendResponseHeaders(200, -1);
        } else if (range == null || mode.equals("plain")) {
            // A playlist path gets a tiny body, which keeps it small enough for the client's cache
            // of small GETs.
            byte[] body = path.endsWith(".m3u8") ? "#EXTM3U\n".getBytes() : DATA;
            x.sendResponseHeaders(200, body.length);
            out.write(body);
        } else {
            // substring(6) strips "bytes=", and both ends must be present. e is clamped to the
            // last byte, so "bytes=1572864-2097151" yields e = 1585208 and n = 12345.
            String[] se = range.substring(6).split("-");
            int s = Integer.parseInt(se[0]), e = Math.min(DATA.length - 1, Integer.parseInt(se[1])), n = e - s + 1;
            // In bad mode every window after the first reports a total one byte larger than the
            // first did, which the client rejects as an invalid range.
            x.getResponseHeaders().set("Content-Range", "bytes " + s + "-" + e + "/" + (DATA.length + (mode.equals("bad") && s > 0 ? 1 : 0)));
            if (mode.equals("big") && s > 0) {
                // A length of 0 means a chunked body with no announced size, so the 100 extra zero
                // bytes arrive cleanly and only the client's own size check can catch them.
                x.sendResponseHeaders(206, 0);
                out.write(DATA, s, n);
                out.write(new byte[100]);
            } else if (mode.equals("drop") && s == 524288 && query == null && dropped.compareAndSet(false, true)) {
                x.sendResponseHeaders(206, n);
                out.write(DATA, s, n / 2);
            } else if (mode.equals("slow")) { // about 100 KB/s
                x.sendResponseHeaders(206, n);
                for (int at = s; at <= e; at += 4096) {
                    out.write(DATA, at, Math.min(4096, e + 1 - at));
                    out.flush();
                    try { Thread.sleep(40); } catch (InterruptedException stop) { break; }
                }
            } else {
                x.sendResponseHeaders(206, n);
                out.write(DATA, s, n);
            }
        }
        x.close(); // short of the announced length, this drops the connection
    }

    /**
     * Runs the call synchronously on the caller's thread with a default request for base + path.
     */
    static WebResponse get(WebClient client, String path) throws IOException {
        return new WebCall(client, new WebRequestBuilder(base + path).build()).execute();
    }

    /**
     * Reads until -1, because a single read may return fewer bytes than the chunk holds.
     */
    static byte[] readAll(BufferedInput in) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] chunk = new byte[10000];
        for (int n; (n = in.read(chunk, 0, chunk.length)) != -1; ) all.write(chunk, 0, n);
        return all.toByteArray();
    }

    static long count(String part) {
        // Streaming a synchronized list is not atomic, so the list's own lock is held to keep
        // server threads from appending mid-count.
        synchronized (log) {
            return log.stream().filter(line -> line.contains(part)).count();
        }
    }

    /**
     * Returns null on success, otherwise the exception's message, so expected errors are compared
     * by their text.
     */
    static String failure(HlsTask task) {
        try {
            task.run();
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    interface HlsTask {
        void run() throws Exception;
    }

    public static class Plain {
        @BeforeClass
        public static void up() throws IOException {
            start();
        }

        @Test
        public void dataSourceClientBuiltOnceAndPassesPlain200() throws Exception {
            HashMap props = new HashMap();
            props.put("X-App", "1");
            HttpSourceConfig config = new HttpSourceConfig(new PlaybackInterceptor(), "ua-test", props);
            // Both data sources come from one handler over one config, which is what makes the
            // client identity check below meaningful.
            ChannelMessageHandler factory = new ChannelMessageHandler(0, config);
            DataSourceHandle source = factory.createDataSource();
            WebClient client = config.client;
            factory.createDataSource();
            assertSame(client, config.client);
            // The expected order is the app's interceptor first, then range caching, then the
            // cache interceptor.
            assertSame(config.interceptor, client.interceptors.get(0));
            assertTrue(client.interceptors.get(1) instanceof RangeCachingInterceptor);
            assertSame(config.cacheInterceptor, client.interceptors.get(2));
            // A server ignoring Range: the 200 passes through whole.
            assertEquals(DATA.length, source.open(base + "/plain/a.ts", null, 0, -1));
            byte[] got = new byte[DATA.length];
            int n = 0;
            // Loops because read may return only part of what was asked for.
            for (int r; n < got.length && (r = source.read(got, n, got.length - n)) != -1; ) n += r;
            source.close();
            assertArrayEquals(DATA, got);
            // The client asked for the first window only, yet the 200 carried the whole payload,
            // so no further window requests were made.
            assertTrue(count("/plain/a.ts bytes=0-524287 ua-test") == 1);
            // Small GETs are kept by the CacheInterceptor for two seconds.
            for (int i = 0; i < 2; i++) {
                DataSourceHandle list = factory.createDataSource();
                // i / 2 is 0 for both i = 0 and i = 1, so both opens use the same URL ?x=0 and the
                // second must be answered from the cache.
                list.open(base + "/list.m3u8?x=" + i / 2, null, 0, -1);
                list.close();
            }
            assertEquals(1, count("/list.m3u8"));
        }

        @Test
        public void previewGateHoldsThenReleasesOrCancels() throws Exception {
            PlaybackInterceptor gate = new PlaybackInterceptor();
            ClientBuilder builder = HttpSourceConfig.SHARED_CLIENT.newBuilder();
            builder.interceptors.add(gate);
            WebClient client = builder.build();
            // Set before the request starts, so the call blocks inside the interceptor.
            gate.previewActive = true;
            // Runs on another thread because the call blocks until the gate is released.
            Future<byte[]> held = Executors.newSingleThreadExecutor().submit(() -> readAll(get(client, "/api/v1/app/media/playback/plain/g.ts").body.source()));
            Thread.sleep(300);
            // After 300 ms of holding, the request has still not reached the server.
            assertEquals(0, count("/plain/g.ts"));
            // notifyAll needs the gate's monitor, and clearing the flag under the same lock
            // ensures the woken call sees it cleared.
            synchronized (gate) {
                gate.previewActive = false;
                gate.notifyAll();
            }
            assertArrayEquals(DATA, held.get(5, TimeUnit.SECONDS));
            // The body keeps the gate: once canceled, reads fail.
            WebResponse response = get(client, "/api/v1/app/media/playback/plain/h.ts");
            assertTrue(response.body instanceof BodyWrapper);
            // With both flags set, reads on an already open body fail, and new requests fail
            // before any bytes go to the server.
            gate.previewActive = true;
            gate.canceled = true;
            assertEquals("Preview canceled", failure(() -> response.body.source().read(new byte[10], 0, 10)));
            assertEquals("Preview canceled", failure(() -> get(client, "/api/v1/app/media/playback/plain/i.ts")));
            assertEquals(0, count("/plain/i.ts"));
        }

        @Test
        public void windowsPrefetchRetryAndErrors() throws Exception {
            WebClient client = HttpSourceConfig.BASE_CLIENT;
            // relay=1 is the fallback form, which prefetches two windows ahead.
            WebResponse response = get(client, "/api/v1/app/media/playback/ok/w.ts?relay=1");
            // The client turns the server's ranged 206 windows into one 200 response whose
            // Content-Length is the full payload.
            assertEquals(200, response.code);
            assertEquals(String.valueOf(DATA.length), response.header("Content-Length"));
            BufferedInput in = response.body.source();
            byte[] head = new byte[100000];
            // 100000 bytes lie inside the first window; reading them lets the background prefetch
            // start.
            for (int n = 0; n < head.length; ) n += in.read(head, n, head.length - n);
            // Waits up to 100 × 20 ms = 2 s for the third window's prefetch to show up in the log.
            for (int i = 0; i < 100 && count("/ok/w.ts?relay=1 bytes=1048576-1572863") == 0; i++) Thread.sleep(20);
            // Both prefetched windows are fetched exactly once and keep the relay=1 query of the
            // original URL.
            assertEquals(1, count("/ok/w.ts?relay=1 bytes=524288-1048575"));
            assertEquals(1, count("/ok/w.ts?relay=1 bytes=1048576-1572863"));
            byte[] rest = readAll(in);
            assertArrayEquals(Arrays.copyOfRange(DATA, 100000, DATA.length), rest);
            // The fourth window is requested only as reading moves on, and its end is already
            // clamped to 1585208 by the client.
            assertEquals(1, count("/ok/w.ts?relay=1 bytes=1572864-" + (DATA.length - 1)));
            // A window cut short is retried once, rerouted.
            assertArrayEquals(DATA, readAll(get(client, "/api/v1/app/media/playback/drop/d.ts").body.source()));
            // The first attempt at the second window is logged once, without relay.
            assertEquals(1, count("/drop/d.ts bytes=524288-1048575"));
            // The retry resumes at 786432, where the cut body ended, asks for a full 524288-byte
            // window ending at 1310719, and goes out with relay=1.
            assertEquals(1, count("/drop/d.ts?relay=1 bytes=786432-1310719"));
            // The total that changes from window to window is reported as an invalid range.
            assertEquals("Invalid HLS byte range", failure(() -> readAll(get(client, "/api/v1/app/media/playback/bad/b.ts").body.source())));
            // The 100 extra chunked bytes are reported as an oversized range.
            assertEquals("Oversized HLS byte range", failure(() -> readAll(get(client, "/api/v1/app/media/playback/big/o.ts").body.source())));
            // The 45 s deadline, counted from the first window.
            WebResponse late = get(client, "/api/v1/app/media/playback/ok/late.ts");
            // Reaches the window source through the response body wrapper, so its start time can
            // be changed.
            HlsWindowSource source = (HlsWindowSource) ((ResponseBodyWrapper) late.body).body.source().source;
            java.lang.reflect.Field start = HlsWindowSource.class.getField("startNanos");
            start.setAccessible(true);
            // Moving startNanos 46 s into the past puts the transfer beyond the 45 s deadline
            // without any waiting.
            start.setLong(source, System.nanoTime() - 46000000000L);
            assertEquals("HLS transfer deadline exceeded", failure(() -> readAll(late.body.source())));
        }

        @Test
        public void rerouteWindowLasts30Seconds() {
            SegmentCacheInterceptor cache = new SegmentCacheInterceptor();
            WebRequest segment = new WebRequestBuilder("https://media-api.example/api/v1/app/media/playback/s/1.ts?a=b").build();
            // Before any playback segment has been seen, rewriteRequest returns the very same
            // request object.
            assertSame(segment, cache.rewriteRequest(segment));
            cache.markPlaybackSeen(new WebRequestBuilder("https://media-api.example/api/v1/app/media/playback/s/1.ts?relay=1").build());
            // A request that already carries relay=1 does not start the reroute window.
            assertEquals(0L, cache.deadlineNanos);
            cache.markPlaybackSeen(new WebRequestBuilder(base + "/api/v1/app/media/playback/s/1.ts").build());
            // Nor does a plain http request to the local server.
            assertEquals(0L, cache.deadlineNanos);
            cache.markPlaybackSeen(segment);
            // An https playback segment starts the window, with more than 29 s of the 30 left.
            assertTrue(cache.deadlineNanos - System.nanoTime() > 29000000000L);
            WebRequest rerouted = cache.rewriteRequest(segment);
            // relay=1 is appended after the existing query, joined with &.
            assertEquals("https://media-api.example/api/v1/app/media/playback/s/1.ts?a=b&relay=1", rerouted.url.toString());
            assertEquals("1", rerouted.url.queryParameter("relay"));
            // Rerouting an already rerouted URL adds no second relay parameter.
            assertEquals(rerouted.url, rerouted.url.newBuilder().reroute().build());
            // A deadline in the past ends the window, so the request passes through unchanged
            // again.
            cache.deadlineNanos = System.nanoTime() - 1;
            assertSame(segment, cache.rewriteRequest(segment));
        }

        @Test
        public void timeoutSinkOverStreamAndOverSink() throws Exception {
            byte[] bytes = Arrays.copyOf(DATA, 20000);
            SegmentBuffer buffer = new SegmentBuffer();
            buffer.write(bytes, 0, bytes.length);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            TimeoutSink direct = new TimeoutSink(out, new WatchdogTimeout(null));
            // write(n, buffer) moves n bytes from the front of buffer into the stream, so 15000
            // leave and 5000 stay.
            direct.write(15000, buffer);
            assertArrayEquals(Arrays.copyOf(bytes, 15000), out.toByteArray());
            assertEquals(5000, buffer.size);
            // Asking for more bytes than the buffer holds fails with a message giving size, offset
            // and count.
            assertEquals("size=5000 offset=0 byteCount=6000", failure(() -> direct.write(6000, buffer)));
            // A deadline of 0 ns has already passed, so the next write fails before anything is
            // written.
            direct.timeout.deadline(0, TimeUnit.NANOSECONDS);
            assertEquals("deadline reached", failure(() -> direct.write(10, buffer)));
            // Over a slow sink, the outer 50 ms timeout fires and the write reports it.
            OutputStream slow = new OutputStream() {
                @Override
                public void write(int b) {
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            };
            WatchdogTimeout watchdog = new WatchdogTimeout(null);
            watchdog.timeout(50, TimeUnit.MILLISECONDS);
            // The outer sink carries the 50 ms watchdog and the inner one carries none, so only
            // the outer timeout can fire.
            TimeoutSink outer = new TimeoutSink(watchdog, new TimeoutSink(slow, new WatchdogTimeout(null)));
            assertEquals("timeout", failure(() -> outer.write(100, buffer)));
            // The 100 bytes leave the buffer even though the write is reported as timed out.
            assertEquals(4900, buffer.size);
            // flush and close still succeed after the timeout.
            outer.flush();
            outer.close();
            assertSame(watchdog, outer.getTimeout());
            assertTrue(outer.toString().startsWith("AsyncTimeout.sink(sink("));
        }

        @Test
        public void callbackAndTransferListener() throws Exception {
            List<String> events = Collections.synchronizedList(new ArrayList<>());
            ClientBuilder builder = HttpSourceConfig.SHARED_CLIENT.newBuilder();
            // Records every hook in order, so the whole event sequence of each call can be
            // compared.
            builder.transferListener = new TransferListener() {
                @Override public void onRequest(TransferInfo request) { events.add("request " + request.request.method); }
                @Override public void onConnect(CallHandle call, RouteInfo route) { events.add("connect " + route.host); }
                @Override public void onStatus(int statusCode) { events.add("status " + statusCode); }
                @Override public void onRange(long start, long end, String detail) { events.add("range " + start + "-" + end); }
                @Override public void onFailure(Exception error) { events.add("failure"); }
                @Override public void onFinished(boolean finished) { events.add("finished " + finished); }
                @Override public void onComplete(TransferController controller) { events.add("complete"); }
            };
            WebClient client = builder.build();
            // The callback runs on the dispatcher's thread; the queue hands its result to the
            // test, with a 5 s limit on waiting.
            BlockingQueue<Object> outcomes = new ArrayBlockingQueue<>(2);
            Callback callback = new Callback() {
                @Override public void onFailure(IOException exception) { outcomes.add(exception); }
                @Override public void onResponse(WebResponse response) { outcomes.add(response); }
            };
            // A closed range of 10 bytes gets a 206 and exactly DATA[0..9].
            WebRequestBuilder ranged = new WebRequestBuilder(base + "/api/v1/app/media/playback/ok/c.ts").header("Range", "bytes=0-9");
            new WebCall(client, ranged.build()).enqueue(callback);
            WebResponse response = (WebResponse) outcomes.poll(5, TimeUnit.SECONDS);
            assertArrayEquals(Arrays.copyOf(DATA, 10), response.body.bytes());
            // A success reports request, connect, status, range, finished true and complete, in
            // that order.
            assertEquals(Arrays.asList("request GET", "connect 127.0.0.1", "status 206", "range 0-9", "finished true", "complete"), events);
            events.clear();
            // The request to port 1 is expected to fail to connect, which reaches the callback as
            // an IOException.
            new WebCall(client, new WebRequestBuilder("http://127.0.0.1:1/x.ts").build()).enqueue(callback);
            assertTrue(outcomes.poll(5, TimeUnit.SECONDS) instanceof IOException);
            // A failed connection still reports connect, then failure, finished false and
            // complete.
            assertEquals(Arrays.asList("request GET", "connect 127.0.0.1", "failure", "finished false", "complete"), events);
            // Both calls have left the dispatcher once their callbacks have run.
            assertEquals(0, client.dispatcher.runningCallsCount());
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Preload {
        @BeforeClass
        public static void up() throws IOException {
            start();
        }

        /**
         * Polls up to 500 × 10 ms = 5 s, idling the main looper on each pass so that answers
         * posted there are delivered. It returns null on timeout, which makes the assertion fail
         * instead of hanging.
         */
        static Object await(List<Object> answers) throws InterruptedException {
            for (int i = 0; i < 500 && answers.isEmpty(); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return answers.isEmpty() ? null : answers.remove(0);
        }

        /**
         * Success adds the result, an error adds only its code, and notImplemented adds a marker
         * string.
         */
        static MethodResult into(List<Object> answers) {
            return new MethodResult() {
                @Override public void success(Object result) { answers.add(result); }
                @Override public void error(String code, String message, Object details) { answers.add(code); }
                @Override public void notImplemented() { answers.add("notImplemented"); }
            };
        }

        @Test
        public void warmPreloadAndCancel() throws Exception {
            // Runs the warm-up synchronously; exactly one HEAD of the root is expected, carrying
            // no Range header and the app's User-Agent.
            new BackgroundTask(16, base + "/").run();
            assertEquals(1, count("HEAD / null ShortDrama-Android"));
            List<Object> answers = Collections.synchronizedList(new ArrayList<>());
            HashMap headers = new HashMap();
            headers.put("Authorization", "Bearer t");
            // Preloading 700000 bytes answers with that same byte count once it is done.
            MediaPreloader.preload(RuntimeEnvironment.getApplication(), base + "/api/v1/app/media/playback/ok/p.ts", headers, 700000L, into(answers));
            assertEquals(700000L, await(answers));
            // The first window was requested exactly once.
            assertEquals(1, count("/ok/p.ts bytes=0-524287"));
            // Held at the preview gate, then canceled.
            MediaPreloader.gate.previewActive = true;
            MediaPreloader.preload(RuntimeEnvironment.getApplication(), base + "/api/v1/app/media/playback/ok/q.ts", null, 1000L, into(answers));
            Thread.sleep(200);
            MediaPreloader.cancel();
            // Canceling while the preload is held answers with the preload_canceled code.
            assertEquals("preload_canceled", await(answers));
            assertEquals(0, count("/ok/q.ts"));
            // Cleared so that later code using the same static gate is not blocked.
            MediaPreloader.gate.previewActive = false;
        }
    }
}
