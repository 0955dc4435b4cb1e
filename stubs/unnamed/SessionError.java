package unnamed;

/** Stand-in for the media engine's session error. */
public final class SessionError {
    public final int code;
    public final String message;

    public SessionError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
