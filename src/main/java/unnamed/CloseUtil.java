/*
 * Closes a resource on an error path without letting the close replace the original failure.
 */
package unnamed;

import java.io.Closeable;

/** Closes after a failure, keeping the failure: a close error is added to it as suppressed. */
public final class CloseUtil {
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable closeError) {
            // A close error is dropped when cause is null or is that same throwable; addSuppressed
            // throws if given its own receiver, hence the identity check.
            if (cause != null && cause != closeError) cause.addSuppressed(closeError);
        }
    }
}
