package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the HTTP client's dispatcher: the calls in flight and the executor of enqueued calls. */
public final class CallDispatcher {
    public final ArrayDeque<WebCall> runningCalls = new ArrayDeque<>();
    /**
     * No total or per-host limit on running calls here, unlike the client's dispatcher.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "WebCall dispatcher");
        thread.setDaemon(true);
        return thread;
    });

    public void finished(ArrayDeque calls, WebCall call) {
        synchronized (this) {
            if (!calls.remove(call)) throw new AssertionError("Call wasn't in-flight!");
        }
    }

    public synchronized int runningCallsCount() {
        return runningCalls.size();
    }
}
