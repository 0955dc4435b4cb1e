package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Stand-in for the coroutine runtime's lock-free task queue: add, poll and size from any thread. */
public final class TaskQueue extends ConcurrentLinkedQueue<Runnable> {
}
