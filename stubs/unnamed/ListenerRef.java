package unnamed;

/** Stand-in for the media engine's listener registration. */
public final class ListenerRef {
    public final Object listener;

    public ListenerRef(Object listener) {
        this.listener = listener;
    }
}
