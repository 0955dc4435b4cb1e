package unnamed;

/** Stand-in for the HTTP client's platform hooks: the stack trace kept to report a response never closed. */
public final class PlatformSupport {
    public static final PlatformSupport INSTANCE = new PlatformSupport();

    public Object captureStackTrace() {
        return new Throwable("response.body().close()");
    }
}
