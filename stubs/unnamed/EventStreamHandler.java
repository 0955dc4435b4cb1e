package unnamed;

/** Stand-in for the engine's event-stream handler. */
public interface EventStreamHandler {
    void onListen(EventEmitter sink);

    void onCancel();
}
