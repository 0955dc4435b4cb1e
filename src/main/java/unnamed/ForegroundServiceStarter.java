/*
 * Asks the context to start the intent's service as a foreground service, a call that exists only
 * from API 26.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/** Starts a service in the foreground; its caller checks for Android O (API 26) first. */
public final class ForegroundServiceStarter {
    public static void start(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
