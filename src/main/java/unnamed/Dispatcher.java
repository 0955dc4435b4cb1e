/*
 * Provides the base for context elements that run a Runnable on some execution context, registered
 * under the interceptor key. Lookup and removal accept either that key or a SubKey tied to it.
 * Subclasses implement dispatch, and limitedParallelism wraps the dispatcher in one that caps how
 * many tasks run at once.
 */
package unnamed;

public abstract class Dispatcher extends ContextElementBase implements ContextInterceptor {
    /**
     * Sub-key rooted at the interceptor key, so get and minusKey also accept it.
     */
    public static final SubKey KEY = new SubKey(InterceptorKey.INSTANCE, new KeyCastFunction(0));

    public Dispatcher() {
        super(InterceptorKey.INSTANCE);
    }

    public abstract void dispatch(ExecutionContext context, Runnable runnable);

    // Matches the interceptor key itself or a sub-key whose top-most key is this element's key.
    @Override
    public final ContextInterceptor get(ContextKey key) {
        // Fails with NullPointerException on a null key before any matching.
        key.getClass();
        if (key instanceof SubKey) {
            SubKey subKey = (SubKey) key;
            ContextKey ownKey = this.key;
            // A sub-key rooted at some other key never matches, so the lookup yields null.
            if (ownKey != subKey && subKey.topmostKey != ownKey) {
                return null;
            }
            // The sub-key's cast function decides whether this element qualifies; a null result
            // falls through to the final null.
            ContextInterceptor element = (ContextInterceptor) subKey.safeCast.invoke(this);
            if (element != null) {
                return element;
            }
        } else if (InterceptorKey.INSTANCE == key) {
            return this;
        }
        return null;
    }

    @Override
    public final ExecutionContext minusKey(ContextKey key) {
        ExecutionContext result = this;
        key.getClass();
        if (key instanceof SubKey) {
            SubKey subKey = (SubKey) key;
            ContextKey ownKey = this.key;
            if (ownKey != subKey && subKey.topmostKey != ownKey) {
                // Keys unrelated to this element leave the context unchanged.
                return this;
            }
            if ((ContextInterceptor) subKey.safeCast.invoke(this) == null) {
                return result;
            }
        } else if (InterceptorKey.INSTANCE != key) {
            return result;
        }
        // A matched key removes this single element, leaving the empty context.
        result = EmptyContext.INSTANCE;
        return result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + DebugStrings.hexAddress(this);
    }

    public boolean isDispatchNeeded(ExecutionContext context) {
        // Only UnconfinedDispatcher instances skip dispatch; every other subclass dispatches
        // unless it overrides this.
        if (this instanceof UnconfinedDispatcher) {
            return false;
        }
        return true;
    }

    public Dispatcher limitedParallelism(int i) {
        // The count is validated before the wrapper is built, so an invalid value never yields a
        // dispatcher.
        ParallelismChecks.check(i);
        return new LimitedParallelismDispatcher(this, i);
    }
}
