package unnamed;

/** Stand-in for the media engine's listener event: delivers its value to the listener given. */
public interface ListenerEvent {
    void handleResult(Object listener);
}
