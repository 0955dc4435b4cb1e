package unnamed;

/** Stand-in for the coroutine debug string helpers. */
public final class DebugStrings {
    private DebugStrings() {
    }

    /** The identity hash of value in hex, as shown after '@' in toString. */
    public static String hexAddress(Object value) {
        return Integer.toHexString(System.identityHashCode(value));
    }
}
