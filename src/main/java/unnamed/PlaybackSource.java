/*
 * Wraps a segment body so that each read first blocks on the shared PlaybackInterceptor monitor
 * while a preview is active, then delegates to the buffered input. The wait ends when the preview
 * ends, when the gate or the chain's call is canceled, or when the 30 s deadline passes. Every
 * ending except the preview ending throws InterruptedIOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * The body source of a playback segment behind PlaybackInterceptor's gate: every read waits, as the request did,
 * while a preview is active (30 s at most), and fails once the gate or the call is canceled.
 */
public final class PlaybackSource implements DataSource {
    public final PlaybackInterceptor gate;
    public final BufferedInput source;
    public final InterceptorChain chain;

    public PlaybackSource(PlaybackInterceptor gate, BufferedInput source, InterceptorChain chain) {
        this.gate = gate;
        this.source = source;
        this.chain = chain;
    }

    @Override
    public long read(long byteCount, SegmentBuffer sink) throws IOException {
        // 30_000_000_000 ns is 30 s, counted from the start of this read call.
        long deadline = System.nanoTime() + 30000000000L;
        synchronized (gate) {
            while (gate.previewActive && !gate.canceled && !chain.call.canceled) {
                if (System.nanoTime() >= deadline) throw new InterruptedIOException("Preview retired");
                try {
                    // Waiting in 50 ms steps rechecks the cancel flags and the deadline regularly;
                    // PlayerHandle.setPreviewOnly notifies the gate to wake the wait at once.
                    gate.wait(50);
                } catch (InterruptedException interrupted) {
                    // The interrupt flag is restored before the interruption is turned into an
                    // IOException.
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("Preview interrupted");
                }
            }
            if (gate.canceled || chain.call.canceled) throw new InterruptedIOException("Preview canceled");
        }
        // The read happens outside the lock, so one slow read does not hold up other sources
        // waiting on the gate.
        return source.read(byteCount, sink);
    }

    @Override
    public ReadTimeout timeout() {
        return source.timeout();
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
