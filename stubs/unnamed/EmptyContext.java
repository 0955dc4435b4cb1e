package unnamed;

/** Stand-in for the empty coroutine context: holds no elements. */
public final class EmptyContext implements ExecutionContext {
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
    }

    @Override
    public ExecutionContext get(ContextKey key) {
        return null;
    }

    @Override
    public ExecutionContext minusKey(ContextKey key) {
        return this;
    }

    @Override
    public String toString() {
        // Kotlin's empty coroutine context prints EmptyCoroutineContext instead.
        return "EmptyContext";
    }
}
