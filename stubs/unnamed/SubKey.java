package unnamed;

/**
 * Stand-in for the coroutine context's polymorphic key: a key under a base key whose elements are
 * recognised by safeCast (null when an element does not fit).
 */
public final class SubKey implements ContextKey {
    public final KeyCastFunction safeCast;
    /** The base key at the top of a chain of sub-keys. */
    public final ContextKey topmostKey;

    public SubKey(ContextKey baseKey, KeyCastFunction safeCast) {
        this.safeCast = safeCast;
        this.topmostKey = baseKey instanceof SubKey ? ((SubKey) baseKey).topmostKey : baseKey;
    }
}
