package unnamed;

/** Stand-in for the coroutine context: a set of elements looked up and removed by key. */
public interface ExecutionContext {
    /** The element stored under key, or null. */
    ExecutionContext get(ContextKey key);

    /** This context without the element stored under key. */
    ExecutionContext minusKey(ContextKey key);
}
