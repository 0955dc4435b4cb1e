package unnamed;

/** Stand-in for the base of coroutine context elements: a context holding just itself under its key. */
public abstract class ContextElementBase implements ExecutionContext {
    public final ContextKey key;

    protected ContextElementBase(ContextKey key) {
        this.key = key;
    }

    @Override
    public ExecutionContext get(ContextKey key) {
        return this.key == key ? this : null;
    }

    @Override
    public ExecutionContext minusKey(ContextKey key) {
        return this.key == key ? EmptyContext.INSTANCE : this;
    }
}
