package unnamed;

import android.media.metrics.LogSessionId;

/** Stand-in for the media engine's log session id slot; NONE until assigned. */
public final class LogSessionIdHolder {
    public LogSessionId logSessionId = LogSessionId.LOG_SESSION_ID_NONE;
}
