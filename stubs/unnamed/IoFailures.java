package unnamed;

import java.io.IOException;

/** Stand-in for the HTTP client's I/O failure helper: throws IOException(message) from code that declares none. */
public final class IoFailures {
    public static void fail(String message) {
        IoFailures.<RuntimeException>raise(new IOException(message));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void raise(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
