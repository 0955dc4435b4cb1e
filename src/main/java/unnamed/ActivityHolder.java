/*
 * Holds an activity together with the listener passed in at construction; the presenter field
 * starts null and is filled in later by whoever owns the holder.
 */
package unnamed;

import android.app.Activity;

public final class ActivityHolder {
    public final Activity activity;
    public final ActivityListener listener;
    public ActivityPresenter presenter;

    public ActivityHolder(Activity activity, BinaryMessengerProxyApi binaryMessengerProxyApi, ActivityListener listener) {
        this.activity = activity;
        this.listener = listener;
    }
}
