package unnamed;

/** Stand-in for the runtime's string helpers (concatenation and the 31-multiplier hash step). */
public final class StringSupport {
    public static StringBuilder builderOf(String prefix, long value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    /** (hash + text.hashCode()) * multiplier. */
    public static int hashWith(int hash, String text, int multiplier) {
        return (hash + text.hashCode()) * multiplier;
    }
}
