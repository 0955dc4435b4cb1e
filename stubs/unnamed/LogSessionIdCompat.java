package unnamed;

import android.media.metrics.LogSessionId;

/** Stand-in for the media engine's log session id helper. */
public final class LogSessionIdCompat {
    public static boolean isNone(LogSessionId id) {
        return LogSessionId.LOG_SESSION_ID_NONE.equals(id);
    }
}
