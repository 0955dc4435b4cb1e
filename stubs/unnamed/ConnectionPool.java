package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the HTTP client's connection pool: keeps at most maxIdleConnections idle
 * connections, each for at most the keep-alive time, and closes the ones it lets go.
 */
public final class ConnectionPool {
    public final int maxIdleConnections;
    public final long keepAliveNanos;
    private final ArrayDeque<Object[]> idle = new ArrayDeque<>(); // {connection, idle-since nanos}

    public ConnectionPool() {
        this(5, 5, TimeUnit.MINUTES);
    }

    public ConnectionPool(int maxIdleConnections, long keepAlive, TimeUnit unit) {
        if (maxIdleConnections < 0 || keepAlive <= 0) {
            throw new IllegalArgumentException("bad pool settings");
        }
        this.maxIdleConnections = maxIdleConnections;
        this.keepAliveNanos = unit.toNanos(keepAlive);
    }

    /** Parks a connection for reuse; the oldest idle one is closed when the pool is full. */
    public synchronized void put(Closeable connection) {
        idle.addLast(new Object[] {connection, System.nanoTime()});
        cleanup();
    }

    /** The most recently parked connection still alive, or null. */
    public synchronized Closeable take() {
        cleanup();
        Object[] entry = idle.pollLast();
        return entry == null ? null : (Closeable) entry[0];
    }

    public synchronized int idleConnectionCount() {
        cleanup();
        return idle.size();
    }

    public synchronized void evictAll() {
        while (!idle.isEmpty()) {
            close(idle.pollFirst());
        }
    }

    private void cleanup() {
        long now = System.nanoTime();
        for (Iterator<Object[]> it = idle.iterator(); it.hasNext(); ) {
            Object[] entry = it.next();
            if (now - (Long) entry[1] >= keepAliveNanos) {
                it.remove();
                close(entry);
            }
        }
        while (idle.size() > maxIdleConnections) {
            close(idle.pollFirst());
        }
    }

    private static void close(Object[] entry) {
        try {
            ((Closeable) entry[0]).close();
        } catch (IOException ignored) {
            // A connection that fails to close is gone either way.
        }
    }
}
