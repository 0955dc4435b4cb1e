/*
 * Shows an AlertDialog with the Options texts and holds back the error report until the user
 * closes it, so the caller learns of the failure only after the user has seen the message.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Tells the user that the biometric unlock must be set up again. Needs an activity to show in;
 * without one the failure is reported at once.
 */
public final class RecoveryPrompt {
    public final Context context;
    public final BiometricSession.Options options;
    public AlertDialog dialog;

    public RecoveryPrompt(Context context, BiometricSession.Options options) {
        this.context = context;
        this.options = options;
    }

    /** Shows the prompt; error goes to callback when it is closed. */
    public void show(AuthCallback callback, Exception error) {
        // An AlertDialog is shown in an activity, so any other context reports the error straight
        // away.
        if (!(context instanceof Activity)) {
            callback.onError(error);
            return;
        }
        dialog = new AlertDialog.Builder(context).setTitle(options.title).setMessage(options.recoveryMessage)
                .setPositiveButton(options.button, null).setOnDismissListener(d -> callback.onError(error)).create();
        dialog.show();
    }
}
