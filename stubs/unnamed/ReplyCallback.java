package unnamed;

import android.util.Log;

/**
 * Stand-in for the webview runtime's result callback of a host-to-Dart call whose result nobody
 * waits for: it keeps the last outcome and logs a failure.
 */
public class ReplyCallback implements OutcomeCallback {
    public final int kind;
    public Outcome outcome;

    public ReplyCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onOutcome(Outcome outcome) {
        this.outcome = outcome;
        if (outcome.isFailure()) Log.w("ProxyApiRegistrar", "Call to Dart failed: " + outcome.exceptionOrNull());
    }
}
