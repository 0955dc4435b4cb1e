package unnamed;

import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in for the media engine's thread supplier: a new, unstarted thread per call. */
public final class ThreadSupplier {
    public final String prefix;
    private final AtomicInteger count = new AtomicInteger();

    public ThreadSupplier(String prefix) {
        this.prefix = prefix;
    }

    public HandlerThread get() {
        return new HandlerThread(prefix + ":" + count.incrementAndGet());
    }
}
