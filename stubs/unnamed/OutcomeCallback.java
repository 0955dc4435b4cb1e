package unnamed;

/** Stand-in for the runtime's result callback of a call to Dart. */
public interface OutcomeCallback {
    void onOutcome(Outcome outcome);
}
