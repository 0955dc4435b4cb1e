/*
 * Warms the cache for a media URL by reading up to maxBytes of it on one daemon thread, then
 * reports the byte count on the main thread. The static gate, config and sources are shared with
 * the player side, so preloads and playback go through the same client. A generation counter links
 * cancel to preload: each preload captures the counter, and cancel increments it and closes
 * whichever source is reading. Queued and running preloads therefore both end as preload_canceled.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Preloads the head of a media URL through the app's playback HTTP client (the gate, the range probe and windows, the
 * cache) on a background thread, one at a time, and answers on the main looper with the number of bytes read.
 */
public final class MediaPreloader {
    /** The preview gate of every playback request; PlayerHandle.setPreviewOnly sets previewActive. */
    public static final PlaybackInterceptor gate = new PlaybackInterceptor();
    public static final HttpSourceConfig config = new HttpSourceConfig(gate, "ShortDrama-Android", new HashMap());
    /** The playback data sources: createDataSource() builds config's client once, then hands out sources on it. */
    public static final ChannelMessageHandler sources = new ChannelMessageHandler(0, config);
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "MediaPreloader");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Incremented by cancel; a preload whose ticket no longer equals it counts as canceled.
     */
    private static final AtomicInteger generation = new AtomicInteger();
    private static volatile DataSourceHandle running;

    public static void preload(Context context, String url, HashMap headers, long maxBytes, MethodResult result) {
        // Taken on the calling thread, so a cancel issued after this call but before the task runs
        // is still seen.
        int ticket = generation.get();
        Handler main = new Handler(context.getMainLooper());
        worker.execute(() -> {
            long total = 0;
            Throwable failure = null;
            DataSourceHandle source = sources.createDataSource();
            // Published so that cancel, running on another thread, can close the source while it
            // is in use.
            running = source;
            try {
                // A preload canceled while queued does not start.
                if (generation.get() != ticket) throw new InterruptedIOException("Preload canceled");
                source.open(url, headers, 0, -1);
                byte[] chunk = new byte[16384];
                while (total < maxBytes) {
                    // Each read asks for no more than the bytes still owed. With maxBytes 20000,
                    // the first read asks for 16384 and the second for 3616.
                    int n = source.read(chunk, 0, (int) Math.min(chunk.length, maxBytes - total));
                    // End of stream before maxBytes ends the loop, and total then reports fewer
                    // bytes than the limit.
                    if (n == -1) break;
                    total += n;
                }
            } catch (Throwable thrown) {
                failure = thrown;
            } finally {
                running = null;
                source.close();
            }
            // Checked before the failure, so a canceled preload reports preload_canceled even if
            // it also threw.
            boolean canceled = generation.get() != ticket;
            long bytes = total;
            // A throwable without a message is described by its toString instead.
            String message = failure == null ? null : String.valueOf(failure.getMessage() != null ? failure.getMessage() : failure);
            main.post(() -> {
                if (canceled) result.error("preload_canceled", "Preload canceled", null);
                else if (message != null) result.error("preload_failed", message, null);
                else result.success(bytes);
            });
        });
    }

    /** Cancels the running preload and any still queued. */
    public static void cancel() {
        generation.incrementAndGet();
        DataSourceHandle source = running;
        // Closing the source is how a running preload is stopped; a queued one stops at its
        // generation check.
        if (source != null) source.close();
    }
}
