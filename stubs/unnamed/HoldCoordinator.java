package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Stand-in for the media engine's cache hold coordinator: one hold at a time (ArgsRunnable kind 3)
 * writes the resolved spec's bytes for its receiver; a hold expires 3 s later.
 */
public final class HoldCoordinator {
    public interface Resolver {
        LoadSpec resolve(LoadSpec spec);
    }

    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "hold-scheduler");
        t.setDaemon(true);
        return t;
    });
    public final LoadSource dataSource;
    public final Resolver resolver;
    public boolean closed;
    public HoldInfo currentHold;

    public HoldCoordinator(LoadSource dataSource, Resolver resolver) {
        this.dataSource = dataSource;
        this.resolver = resolver;
    }

    /** The follow-up of a hold: it is canceled and dropped if still current. */
    public synchronized void expire(HoldInfo hold) {
        if (currentHold == hold) {
            hold.cancel();
            currentHold = null;
        }
    }
}
