package unnamed;

/** Stand-in for the media engine's bundle keys: an int in radix 36. */
public final class KeyUtils {
    public static String keyOf(int field) {
        return Integer.toString(field, 36);
    }
}
