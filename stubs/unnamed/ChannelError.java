package unnamed;

/** Stand-in for the webview pigeon runtime's error: a code, a message and details, as Dart sees them. */
public class ChannelError extends RuntimeException {
    public final String code;
    public final String message;
    public final Object details;

    public ChannelError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.message = message;
        this.details = details;
    }
}
