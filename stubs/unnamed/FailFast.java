package unnamed;

/** Stand-in for the runtime library's precondition failures. */
public final class FailFast {
    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }
}
