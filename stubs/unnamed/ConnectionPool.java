package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the HTTP client's connection pool: its settings, at most maxIdleConnections idle
 * connections kept for keepAliveNanos each.
 */
public final class ConnectionPool {
    public final int maxIdleConnections = 5;
    public final long keepAliveNanos = TimeUnit.MINUTES.toNanos(5);
}
