package unnamed;

/** Stand-in for the media engine's session listener. */
public interface SessionListener {
    void onSessionEvent(SessionEvent event);

    void onSessionError(SessionError error);
}
