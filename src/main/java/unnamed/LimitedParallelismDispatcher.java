/*
 * Runs tasks on an underlying dispatcher while keeping at most parallelism of them running at
 * once. dispatch queues the task and starts a worker only if the running count is below the limit.
 * Workers pull further tasks through drainQueue, and the count is changed only under lock.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class LimitedParallelismDispatcher extends Dispatcher implements DelaySupport {

    public final Dispatcher dispatcher;
    public final int parallelism;

    public LimitedParallelismDispatcher(Dispatcher dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
        this.queue = new TaskQueue();
        this.lock = new Object();
    }

    public final TaskQueue queue;

    public final Object lock;

    /**
     * Count of workers started and not yet retired. It is read without the lock but changed only
     * inside it.
     */
    private volatile int runningWorkers$volatile;

    public static final AtomicIntegerFieldUpdater runningWorkersUpdater =
            AtomicIntegerFieldUpdater.newUpdater(
                    LimitedParallelismDispatcher.class, "runningWorkers$volatile");

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(dispatcher);
        sb.append(".limitedParallelism(");
        return sb.toString() + parallelism + ")";
    }

    // Starts a new worker only while fewer than parallelism workers are running.
    @Override
    public final void dispatch(ExecutionContext context, Runnable runnable) {
        this.queue.add(runnable);
        // The unlocked read is a fast path. The check is repeated under the lock, because another
        // thread may have reached the limit in between.
        if (runningWorkersUpdater.get(this) < this.parallelism) {
            synchronized (this.lock) {
                if (runningWorkersUpdater.get(this) >= this.parallelism) {
                    return;
                }
                runningWorkersUpdater.incrementAndGet(this);
            }
            // Can return null if other workers emptied the queue first. drainQueue has then
            // already taken back this increment.
            Runnable task = drainQueue();
            if (task != null) {
                try {
                    LimitedWorker worker = new LimitedWorker(this, task);
                    DispatchSupport.dispatchSafely(this.dispatcher, this, worker);
                } catch (Throwable e) {
                    // Undoes the increment if handing the worker to the underlying dispatcher
                    // fails, so the slot is not lost.
                    runningWorkersUpdater.decrementAndGet(this);
                    throw e;
                }
            }
        }
    }

    /**
     * Returns the next task, or retires the caller's slot when the queue is empty. The recheck
     * under the lock catches tasks added after the failed poll. For example, with parallelism 1, a
     * dispatch that adds a task while the count is still 1 starts no worker; the retiring worker
     * then sees size 1, takes its slot back and loops to poll that task.
     */
    public final Runnable drainQueue() {
        while (true) {
            Runnable runnable = (Runnable) this.queue.poll();
            if (runnable != null) {
                return runnable;
            }
            synchronized (this.lock) {
                runningWorkersUpdater.decrementAndGet(this);
                if (this.queue.size() == 0) {
                    return null;
                }
                runningWorkersUpdater.incrementAndGet(this);
            }
        }
    }
}
