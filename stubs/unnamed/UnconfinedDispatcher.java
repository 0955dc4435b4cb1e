package unnamed;

/** Stand-in for the unconfined dispatcher: runs each task at once in the caller's thread. */
public final class UnconfinedDispatcher extends Dispatcher {
    public static final UnconfinedDispatcher INSTANCE = new UnconfinedDispatcher();

    @Override
    public void dispatch(ExecutionContext context, Runnable runnable) {
        // Runs the task here, whereas the library's Unconfined dispatch never runs it.
        runnable.run();
    }

    @Override
    public String toString() {
        return "Unconfined";
    }
}
