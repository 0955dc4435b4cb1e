/*
 * Delays non-playlist media playback requests while a preview is active and wraps the bodies of
 * segment responses. Waiting threads poll the volatile previewActive under this object's monitor
 * until it clears, the interceptor or call is canceled, or 30 seconds pass. Segment bodies are
 * streamed through a PlaybackSource that holds this interceptor and the chain.
 */
package unnamed;

import java.io.InterruptedIOException;

public final class PlaybackInterceptor implements RequestInterceptor {
    public boolean canceled;
    public long deadlineNanos;
    public Runnable pendingTask;
    public boolean ready;
    /**
     * Volatile because waiting threads reread it in a loop while other threads change it.
     */
    public volatile boolean previewActive;
    public boolean started;

    @Override
    public final WebResponse intercept(InterceptorChain chain) {
        try {
            WebRequest request = chain.request;
            // Playback requests other than playlists wait while a preview is active, for at most 30 seconds.
            if (request.url.encodedPath().startsWith("/api/v1/app/media/playback/") && !request.url.encodedPath().endsWith(".m3u8")) {
                // 30,000,000,000 ns is 30 seconds.
                long deadline = System.nanoTime() + 30000000000L;
                synchronized (this) {
                    while (this.previewActive && !this.canceled && !chain.call.canceled) {
                        if (System.nanoTime() >= deadline) {
                            throw new InterruptedIOException("Preview retired");
                        }
                        try {
                            // A timed wait releases the monitor and rechecks every 50 ms, so
                            // clearing the flag takes effect without a notify.
                            wait(50);
                        } catch (InterruptedException interrupted) {
                            // Restores the interrupt flag before turning the interruption into an
                            // IOException.
                            Thread.currentThread().interrupt();
                            throw new InterruptedIOException("Preview interrupted");
                        }
                    }
                    // Once the wait ends, cancellation takes priority over sending the request.
                    if (this.canceled || chain.call.canceled) {
                        throw new InterruptedIOException("Preview canceled");
                    }
                }
            }
            WebResponse response = chain.proceed(request);
            // Only ".ts" segments are wrapped: "/api/v1/app/media/playback/a/seg1.ts" waits and
            // gets the wrapped body, while ".../index.m3u8" does neither.
            if (request.url.encodedPath().startsWith("/api/v1/app/media/playback/") && request.url.encodedPath().endsWith(".ts")) {
                ResponseBody body = response.body;
                // Responses without a body are returned unchanged.
                if (body != null) {
                    PlaybackSource source = new PlaybackSource(this, body.source(), chain);
                    BufferedInput bufferedInput = new BufferedInput(source);
                    ResponseBuilder builder = response.newBuilder();
                    builder.body = new BodyWrapper(body, bufferedInput, 1);
                    response = builder.build();
                }
            }
            return response;
        } catch (Throwable thrown) {
            // Checked exceptions such as the InterruptedIOException above reach the caller
            // unchanged.
            throw rethrow(thrown);
        }
    }

    // Rethrows any exception, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
