package unnamed;

/**
 * Stand-in for the webview runtime's reply reader of one WebViewClient call to Dart: turns Dart's
 * reply into an Outcome for target. kind names the call: 7 doUpdateVisitedHistory, 28
 * onReceivedClientCertRequest, any other requestLoading.
 */
public class IndexedCallback implements ValueConsumer {
    public final int kind;
    public final OutcomeCallback target;

    public IndexedCallback(int kind, OutcomeCallback target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object reply) {
        String call = kind == 7 ? "doUpdateVisitedHistory" : kind == 28 ? "onReceivedClientCertRequest" : "requestLoading";
        target.onOutcome(Outcome.fromReply(reply, WebViewClientProxyApi.PREFIX + "WebViewClient." + call));
    }

    /** For a branch that can't be reached: always throws. */
    public static void fail() {
        throw new IllegalStateException("Unreachable");
    }
}
