package unnamed;

/** Stand-in for the coroutine context key: identifies one element of an execution context. */
public interface ContextKey {
}
