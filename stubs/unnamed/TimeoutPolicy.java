package unnamed;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

/** Stand-in for the I/O library's timeout: a per-operation timeout and an optional deadline. */
public class TimeoutPolicy {
    public long timeoutNanos;
    public boolean hasDeadline;
    public long deadlineNanoTime;

    public TimeoutPolicy timeout(long timeout, TimeUnit unit) {
        // Takes a negative timeout unchecked, unlike the I/O library's timeout(), which throws
        // IllegalArgumentException for one.
        timeoutNanos = unit.toNanos(timeout);
        return this;
    }

    public TimeoutPolicy deadline(long duration, TimeUnit unit) {
        hasDeadline = true;
        deadlineNanoTime = System.nanoTime() + unit.toNanos(duration);
        return this;
    }

    /** Nanoseconds until the nearer of timeout and deadline, or Long.MAX_VALUE when neither is set. */
    public long remainingNanos() {
        long left = timeoutNanos > 0 ? timeoutNanos : Long.MAX_VALUE;
        return hasDeadline ? Math.min(left, deadlineNanoTime - System.nanoTime()) : left;
    }

    public void throwIfReached() throws InterruptedIOException {
        if (Thread.currentThread().isInterrupted()) throw new InterruptedIOException("interrupted");
        if (hasDeadline && deadlineNanoTime - System.nanoTime() <= 0) throw new InterruptedIOException("deadline reached");
    }
}
