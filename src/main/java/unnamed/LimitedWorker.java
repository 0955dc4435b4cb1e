/*
 * Keeps one parallelism slot of its dispatcher busy. It runs a task, pulls the next one from
 * drainQueue and continues until none is left. Every BATCH tasks it hands itself back to the
 * wrapped dispatcher instead of looping, so that dispatcher can interleave other work while the
 * slot stays taken.
 */
package unnamed;

/**
 * One worker of a LimitedParallelismDispatcher: runs its task, then keeps taking queued tasks
 * through drainQueue until the queue is empty (drainQueue then gives the worker's slot back).
 * After a batch it re-dispatches itself on the wrapped dispatcher, keeping its slot, so other work
 * on that dispatcher gets a turn.
 */
public final class LimitedWorker implements Runnable {
    static final int BATCH = 16;

    public final LimitedParallelismDispatcher owner;
    private Runnable currentTask;

    public LimitedWorker(LimitedParallelismDispatcher owner, Runnable task) {
        this.owner = owner;
        this.currentTask = task;
    }

    @Override
    public void run() {
        int ran = 0;
        while (true) {
            try {
                currentTask.run();
            } catch (Throwable e) {
                Thread thread = Thread.currentThread();
                // A throwing task is passed to the thread's handler, and the loop still goes on to
                // drain the queue.
                thread.getUncaughtExceptionHandler().uncaughtException(thread, e);
            }
            Runnable next = owner.drainQueue();
            if (next == null) {
                return;
            }
            currentTask = next;
            // ran counts tasks since the last yield. After the 16th, and only if the dispatcher
            // asks for a dispatch, the worker yields, with next already stored as currentTask for
            // when it resumes.
            if (++ran >= BATCH && owner.dispatcher.isDispatchNeeded(owner)) {
                try {
                    DispatchSupport.dispatchSafely(owner.dispatcher, owner, this);
                    return;
                } catch (RuntimeException e) {
                    // The wrapped dispatcher refused: keep the slot and go on here, so no task is stranded.
                    ran = 0;
                }
            }
        }
    }
}
