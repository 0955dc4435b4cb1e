package unnamed;

/** Stand-in for the coroutine context key of the continuation interceptor (the dispatcher's slot). */
public final class InterceptorKey implements ContextKey {
    public static final InterceptorKey INSTANCE = new InterceptorKey();

    private InterceptorKey() {
    }

    @Override
    public String toString() {
        return "InterceptorKey";
    }
}
