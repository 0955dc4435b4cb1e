package unnamed;

/** Stand-in for the engine's key-event response: told whether Dart handled the event. */
public interface HandledCallback {
    void onKeyEventHandled(boolean handled);
}
