package unnamed;

/** Stand-in for the media engine's session event. */
public final class SessionEvent {
    public final String name;

    public SessionEvent(String name) {
        this.name = name;
    }
}
