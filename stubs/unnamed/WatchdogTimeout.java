package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the I/O library's async timeout: enter() arms a watchdog thread that runs onTimeout when the
 * timeout or deadline passes before exit(); exit() tells whether it fired.
 */
public class WatchdogTimeout extends TimeoutPolicy {
    private static final ScheduledExecutorService WATCHDOG = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "Watchdog");
        thread.setDaemon(true);
        return thread;
    });
    private final Runnable onTimeout;
    // 0 idle, 1 armed, 2 fired
    private final AtomicInteger state = new AtomicInteger();
    private volatile ScheduledFuture<?> alarm;

    public WatchdogTimeout(Runnable onTimeout) {
        this.onTimeout = onTimeout;
    }

    /**
     * Has no check for a second enter() before exit(), unlike the I/O library's AsyncTimeout,
     * which throws IllegalStateException on an unbalanced enter.
     */
    public void enter() {
        long nanos = remainingNanos();
        if (nanos == Long.MAX_VALUE) return;
        state.set(1);
        alarm = WATCHDOG.schedule(() -> {
            if (state.compareAndSet(1, 2) && onTimeout != null) onTimeout.run();
        }, Math.max(0L, nanos), TimeUnit.NANOSECONDS);
    }

    public boolean exit() {
        ScheduledFuture<?> armed = alarm;
        alarm = null;
        if (armed != null) armed.cancel(false);
        return state.getAndSet(0) == 2;
    }

    public IOException newTimeoutException(IOException cause) {
        InterruptedIOException timeout = new InterruptedIOException("timeout");
        if (cause != null) timeout.initCause(cause);
        return timeout;
    }
}
