package unnamed;

import android.util.Log;

/** Stand-in for the media engine's logger. */
public final class PlayerLog {
    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
