package unnamed;

import java.util.Objects;

/** Stand-in for the null-safe equality helper of the HTTP client. */
public final class ObjectsCompat {
    private ObjectsCompat() {
    }

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
