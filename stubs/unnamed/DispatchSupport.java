package unnamed;

/** Stand-in for the coroutine runtime's safe dispatch: a failing dispatcher is reported with its name. */
public final class DispatchSupport {
    private DispatchSupport() {
    }

    public static void dispatchSafely(Dispatcher dispatcher, ExecutionContext context, Runnable task) {
        try {
            dispatcher.dispatch(context, task);
        } catch (RuntimeException e) {
            throw new IllegalStateException(
                    "Dispatcher " + dispatcher + " threw an exception, context = " + context, e);
        }
    }
}
